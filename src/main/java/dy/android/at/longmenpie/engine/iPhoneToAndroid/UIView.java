/*
 * Pairs the Android view that a subclass creates with a frame rectangle, and lets callers drop
 * that view's focus.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.view.View;

import org.cocos2d.types.CGRect;

/**
 * Wraps an Android view, made by the subclass, with the frame it was given.
 */
public class UIView extends NSObject
{
	public View _view = null;
	protected CGRect frame;

	public UIView()
	{
		// The no-argument form starts with an empty frame at the origin.
		this(CGRect.make(0, 0, 0, 0));
	}
	public UIView(CGRect frame)
	{
		this.frame = frame;
	}

	public CGRect getFrame()
	{
		return frame;
	}
	public void setFrame(CGRect frame)
	{
		this.frame = frame;
	}

	public void resignFirstResponder()
	{
		// Does nothing while no Android view has been made yet.
		if (_view != null) _view.clearFocus();
	}
}
