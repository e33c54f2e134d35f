/*
 * Wraps a drawable so port code can ask for its size in pixels.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.graphics.drawable.Drawable;

/**
 * An image as an Android drawable, sized by the drawable.
 */
public class UIImage extends NSObject
{
	private Drawable drawable;

	public UIImage(Drawable drawable)
	{
		this.drawable = drawable;
	}

	public Drawable getDrawable()
	{
		return drawable;
	}
	public int getWidth()
	{
		// Both sizes are the drawable's intrinsic size, which is -1 for a drawable that has none.
		return drawable.getIntrinsicWidth();
	}
	public int getHeight()
	{
		return drawable.getIntrinsicHeight();
	}
}
