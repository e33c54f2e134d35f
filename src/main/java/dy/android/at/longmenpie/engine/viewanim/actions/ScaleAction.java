/*
 * Builds an animation that scales a view about its own centre, and on start plays it, then calls a
 * no-argument callback by reflection when it ends. The factory passes the duration and scale range
 * to the constructor, which creates the animation once. applyOnView then attaches the end
 * listener, sets the fill flags and starts that same animation object on the view.
 */
package dy.android.at.longmenpie.engine.viewanim.actions;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import dy.android.at.longmenpie.engine.viewanim.ActionType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScaleAction extends ViewAction {

	protected float mScaleTo;

	public static ScaleAction action(
		long duration,
		float from,
		float to
		) {
		return new ScaleAction( duration, from, to );
	}

	protected ScaleAction(
		long duration,
		float from,
		float to
		) {
		// A zero duration becomes one millisecond; negative values pass through unchanged.
		if ( 0L == duration ) duration = 1L;
		mScaleTo = to;
		mActionCmd = ActionType.SCALE;
		// The same factor is used on both axes, with the pivot at half the view's own width and
		// height. For example, from 1 to 2 doubles the view's size around its centre.
		mAnimation = new ScaleAnimation(
			from,
			to,
			from,
			to,
			Animation.RELATIVE_TO_SELF,
			0.5f,
			Animation.RELATIVE_TO_SELF,
			0.5f
			);
		mAnimation.setDuration( duration );

	}

	@Override
	public void applyOnView(
		final View v,
		final Object target,
		final Method method
		) {
		super.applyOnView(
			v,
			target,
			method
			);

		// This replaces any listener set earlier, so only the latest target and method are
		// called back.
		mAnimation.setAnimationListener( new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(
				Animation animation
				) {
			}

			@Override
			public void onAnimationRepeat(
				Animation animation
				) {
			}

			@Override
			public void onAnimationEnd(
				Animation animation
				) {
				try {
					Log.i( "ScaleAction", "Animation End" );
					// method must take no arguments. Its failures are only printed, never
					// rethrown.
					method.invoke( target, (Object[]) null );
				} catch ( IllegalArgumentException e ) {
					e.printStackTrace();
				} catch ( IllegalAccessException e ) {
					e.printStackTrace();
				} catch ( InvocationTargetException e ) {
					e.printStackTrace();
				}
			}
		} );

		// The view shows the start scale before running and keeps the end scale afterwards,
		// instead of snapping back to its normal size.
		mAnimation.setFillBefore( true ); 
		mAnimation.setFillAfter( true );
		
		v.startAnimation( mAnimation );

	}

}
