// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

/** The view the engine would draw in; its touch events go to CCTouchDispatcher. */
public class CCGLSurfaceView extends View {
	/**
	 * A plain View here, where cocos2d's CCGLSurfaceView is a GLSurfaceView that renders the
	 * scene.
	 */
	public CCGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher dispatcher = CCTouchDispatcher.sharedDispatcher();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dispatcher.touchesBegan(event);
			break;
		case MotionEvent.ACTION_MOVE:
			dispatcher.touchesMoved(event);
			break;
		case MotionEvent.ACTION_UP:
			dispatcher.touchesEnded(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			dispatcher.touchesCancelled(event);
			break;
		default:
			break;
		}
		return true;
	}
}
