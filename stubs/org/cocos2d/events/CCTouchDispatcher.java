// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

/**
 * Targeted touch delegates, lowest priority number first. A touch begin goes down the list until a
 * swallowing delegate claims it; the delegates that claimed it get its moves and its end or cancel.
 * Events are passed as the view gives them; nodes convert them with convertTouchToNodeSpace.
 */
public class CCTouchDispatcher {
	private static CCTouchDispatcher _sharedDispatcher;

	private static class Handler {
		CCTouchDelegateProtocol delegate;
		int priority;
		boolean swallows;
		boolean claimed;
	}

	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static CCTouchDispatcher sharedDispatcher() {
		if (_sharedDispatcher == null) {
			_sharedDispatcher = new CCTouchDispatcher();
		}
		return _sharedDispatcher;
	}

	/** A delegate added again takes its new priority. */
	public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallowsTouches) {
		removeDelegate(delegate);
		Handler h = new Handler();
		h.delegate = delegate;
		h.priority = priority;
		h.swallows = swallowsTouches;
		int i = 0;
		while (i < handlers.size() && handlers.get(i).priority <= priority) {
			i++;
		}
		handlers.add(i, h);
	}

	public void removeDelegate(CCTouchDelegateProtocol delegate) {
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i).delegate == delegate) {
				handlers.remove(i);
				return;
			}
		}
	}

	public void touchesBegan(MotionEvent event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (handlers.contains(h) && h.delegate.ccTouchesBegan(event)) {
				h.claimed = true;
				if (h.swallows) {
					break;
				}
			}
		}
	}

	public void touchesMoved(MotionEvent event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (h.claimed && handlers.contains(h)) {
				h.delegate.ccTouchesMoved(event);
			}
		}
	}

	public void touchesEnded(MotionEvent event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (h.claimed && handlers.contains(h)) {
				h.claimed = false;
				h.delegate.ccTouchesEnded(event);
			}
		}
	}

	public void touchesCancelled(MotionEvent event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (h.claimed && handlers.contains(h)) {
				h.claimed = false;
				h.delegate.ccTouchesCancelled(event);
			}
		}
	}
}
