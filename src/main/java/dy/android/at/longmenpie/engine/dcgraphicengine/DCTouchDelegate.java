/*
 * Touch callbacks that DCSprite passes to its delegates; only the result of dcTouchesBegan decides
 * whether the sprite claims the touch.
 */
package dy.android.at.longmenpie.engine.dcgraphicengine;

import android.view.MotionEvent;

public interface DCTouchDelegate
{
	boolean dcTouchesBegan(MotionEvent event);

	boolean dcTouchesCancelled(MotionEvent event);

	boolean dcTouchesEnded(MotionEvent event);

	boolean dcTouchesMoved(MotionEvent event);
}
