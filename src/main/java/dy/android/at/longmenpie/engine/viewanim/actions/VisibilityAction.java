/*
 * Shows or hides a view after an optional delay, then calls a no-argument callback by reflection.
 * applyOnView builds a runnable, remembers it along with the view, and posts it to the view. stop
 * removes that runnable, so a pending change does not happen. No animation or timer is created
 * here, so the inherited part of stop has nothing to cancel.
 */
package dy.android.at.longmenpie.engine.viewanim.actions;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VisibilityAction extends ViewAction {

	protected boolean mShouldSetVisible;
	protected View mView;
	protected Runnable mPosted;

	public static VisibilityAction action(
		long delay, 
		boolean visible
		) {
		return new VisibilityAction(
			delay, 
			visible
			);
	}
	
	protected VisibilityAction(
		long delay, 
		boolean visible
		) {
		mTimerDelay = delay;
		mShouldSetVisible = visible;
	}

	@Override
	public void applyOnView(
		final View view,
		final Object target,
		final Method method
		) {
		super.applyOnView(
			view,
			target,
			method
			);

		Runnable r = new Runnable() {

			@Override
			public void run() {
				// Clearing first removes any running or filled-after animation, such as a
				// ScaleAction's, before the visibility changes.
				view.clearAnimation();
				if ( mShouldSetVisible ) {
					view.setVisibility( View.VISIBLE );
				} else {
					// INVISIBLE hides the view but keeps its layout space.
					view.setVisibility( View.INVISIBLE );
				}
				try {
					method.invoke( target, (Object[]) null );
				} catch ( IllegalArgumentException e ) {
					e.printStackTrace();
				} catch ( IllegalAccessException e ) {
					e.printStackTrace();
				} catch ( InvocationTargetException e ) {
					e.printStackTrace();
				}
			}
		};
		// Only the latest view and runnable are kept, so stop cancels only the most recent post.
		mView = view;
		mPosted = r;
		// A delay of zero or less posts at once. A delay of 300 runs the change about 300 ms
		// later.
		if ( mTimerDelay > 0L ) {
			view.postDelayed( r, mTimerDelay );
		} else {
			view.post( r );
		}
	}

	@Override
	public void stop() {
		super.stop();
		if ( null != mView ) mView.removeCallbacks( mPosted );
	}

}
