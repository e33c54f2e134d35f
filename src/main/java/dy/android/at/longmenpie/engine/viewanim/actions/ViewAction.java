/*
 * Base class holding the state the actions share: the animation, timer, delay, command and the
 * handler. Its applyOnView does nothing, so each subclass supplies the behaviour; stop cancels and
 * drops whatever was set.
 */
package dy.android.at.longmenpie.engine.viewanim.actions;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import dy.android.at.longmenpie.engine.viewanim.ActionType;

import java.lang.reflect.Method;
import java.util.Timer;

public class ViewAction {
	
	protected Handler mUIThreadHandler;
	
	protected Animation mAnimation;
	protected Timer mActionTimer;
	
	protected long mTimerDelay;
	
	protected Object mCallbackTarget;
	protected Method mCallbackMethod;
	
	protected ActionType mActionCmd;
	
	protected ViewAction() {
		// A Handler built with no arguments binds to the creating thread's Looper, so actions must
		// be constructed on a thread that has one.
		mUIThreadHandler = new Handler();
	}
	
	public void applyOnView( View v, final Object target, final Method method ) {

	}
	
	public Animation getAnimation() {
		return mAnimation;
	}
	
	public void stop() {
		if ( null != mAnimation ) mAnimation.cancel();
		if ( null != mActionTimer ) mActionTimer.cancel();
		// Clearing the fields makes a second stop harmless, but a ScaleAction cannot be applied
		// again afterwards.
		mAnimation = null;
		mActionTimer = null;
	}

}
