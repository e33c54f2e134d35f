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
		final View cView,
		final Object cTarget,
		final Method cMethod
		) {
		super.applyOnView(
			cView,
			cTarget,
			cMethod
			);

		Runnable r = new Runnable() {

			@Override
			public void run() {
				// This drops any lingering fill-after transform, such as one from ScaleAction,
				// before visibility changes.
				cView.clearAnimation();
				if ( mShouldSetVisible ) {
					cView.setVisibility( View.VISIBLE );
				} else {
					// INVISIBLE hides the view but keeps its layout space.
					cView.setVisibility( View.INVISIBLE );
				}
				try {
					cMethod.invoke( cTarget, (Object[]) null );
				} catch ( IllegalArgumentException e ) {
					e.printStackTrace();
				} catch ( IllegalAccessException e ) {
					e.printStackTrace();
				} catch ( InvocationTargetException e ) {
					e.printStackTrace();
				}
			}
		};
		mView = cView;
		mPosted = r;
		// A delay of zero or less still posts, so the change always runs later on the view's
		// queue, never inline.
		if ( mTimerDelay > 0L ) {
			cView.postDelayed( r, mTimerDelay );
		} else {
			cView.post( r );
		}
	}

	@Override
	public void stop() {
		super.stop();
		if ( null != mView ) mView.removeCallbacks( mPosted );
	}

}
