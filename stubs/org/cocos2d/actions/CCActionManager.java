// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** The running actions; each tick steps those whose node is in the running scene and drops the done ones. */
public class CCActionManager {
	private static CCActionManager _sharedManager;

	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();

	public static CCActionManager sharedManager() {
		if (_sharedManager == null) {
			_sharedManager = new CCActionManager();
		}
		return _sharedManager;
	}

	public void addAction(CCAction action, CCNode target) {
		actions.add(action);
		action.start(target);
	}

	public void removeAction(CCAction action) {
		if (actions.remove(action)) {
			// Cocos2d removes an action without calling stop; this stub stops it.
			action.stop();
		}
	}

	public void removeAllActions(CCNode target) {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (action.getOriginalTarget() == target) {
				removeAction(action);
			}
		}
	}

	public int numberOfRunningActions(CCNode target) {
		int n = 0;
		for (CCAction action : actions) {
			if (action.getOriginalTarget() == target) {
				n++;
			}
		}
		return n;
	}

	public void update(float dt) {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (!actions.contains(action) || !action.getOriginalTarget().isRunning()) {
				continue;
			}
			action.step(dt);
			if (action.isDone() && actions.contains(action)) {
				removeAction(action);
			}
		}
	}
}
