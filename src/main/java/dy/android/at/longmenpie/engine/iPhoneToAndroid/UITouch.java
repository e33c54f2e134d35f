package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.view.MotionEvent;

import org.cocos2d.types.CGPoint;

public class UITouch extends NSObject {

	public MotionEvent event;
	public CGPoint touchLocation, prevLocation;
	/**
	 * Stays 1 unless assigned directly.
	 */
	public int tapCount = 1;

	public UITouch(MotionEvent event) {
		this.event = event;
		this.touchLocation = CGPoint.make(event.getX(), event.getY());
		// The last historical sample is the previous point. Example: history size 3 gives offset
		// 2. With no samples the offset is -1, and the current point is reused.
		int histOffset = event.getHistorySize() - 1;
		if(histOffset < 0) this.prevLocation = touchLocation;
		else this.prevLocation = CGPoint.make(event.getHistoricalX(histOffset),event.getHistoricalY(histOffset));
	}

	public UIView view() {
		return null;
	}

	/**
	 * The view argument only triggers a log line. Raw event coordinates are returned either way.
	 */
	public CGPoint locationInView(Object view) {
		if (view != null)
			System.err.println("Non-null view in locationInView");
		return touchLocation;
	}

	public CGPoint previousLocationInView(UIView view) {
		if (view != null)
			System.err.println("Non-null view in previousLocationInView");
		return prevLocation;
	}

	public MotionEvent toMotionEvent() {
		return event;
	}

	public long tapCount() {
		return tapCount;
	}

}
