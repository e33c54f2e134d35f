/*
 * Holds a colour as four float parts and packs them into Android's ARGB int when a view needs it.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.graphics.Color;

/**
 * A colour of red, green, blue and alpha parts, each from 0 to 1.
 */
public class UIColor extends NSObject
{
	public float red, green, blue, alpha;

	public UIColor(float red, float green, float blue, float alpha)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public int toAndroidColor()
	{
		// Each part is scaled to 0–255 and rounded, so alpha 0.5 gives Math.round(127.5) = 128,
		// and 1.0 gives 255.
		return Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
	}
}
