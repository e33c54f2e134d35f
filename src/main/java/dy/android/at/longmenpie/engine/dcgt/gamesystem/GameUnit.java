/*
 * Converts between the 48 x 32 unit grid and screen pixels and keeps the image scale. UNIT_SIZE
 * and the image scale start at the 480x320 values, and conversions use them until
 * setDeviceScreenSize resets both.
 */
package dy.android.at.longmenpie.engine.dcgt.gamesystem;

import dy.android.at.longmenpie.engine.PathFindingSystem.Waypoint;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;

import java.util.Vector;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * The game is laid out on a grid of 48 x 32 units over the whole screen (10 pixels a unit on a
 * 480x320 screen). Unit y grows downward from the top edge, pixel y upward from the bottom edge
 * as in cocos2d.
 */
public class GameUnit
{
	public static final float UNITS_WIDE = 48.0f;
	public static final float UNITS_HIGH = 32.0f;

	// The screen the SD images are drawn for; HD images are drawn for twice its size.
	public static final CGSize BASE_SCREEN_SIZE = CGSize.make(480.0f, 320.0f);

	/**
	 * Pixels per unit. The object stays the same; setDeviceScreenSize changes its values.
	 */
	public static final CGSize UNIT_SIZE = CGSize.make(10.0f, 10.0f);

	protected static CGSize mDeviceScreenSize = CGSize.make(480.0f, 320.0f);
	protected static CGSize mImageScale = CGSize.make(1.0f, 1.0f);

	public static void setDeviceScreenSize(float width, float height)
	{
		mDeviceScreenSize = CGSize.make(width, height);
		// On a 960x640 screen a unit becomes 20 x 20 pixels.
		UNIT_SIZE.width = width / UNITS_WIDE;
		UNIT_SIZE.height = height / UNITS_HIGH;
		float imageFactor = (isUsingHD() && GameSetting.isHDExist()) ? 2.0f : 1.0f;
		// A 960x640 screen counts as HD: with HD assets the scale is 960 / 960 = 1.0, and without
		// them 960 / 480 = 2.0.
		mImageScale = CGSize.make(width / (BASE_SCREEN_SIZE.width * imageFactor), height / (BASE_SCREEN_SIZE.height * imageFactor));
	}

	public static CGSize getDeviceScreenSize()
	{
		return mDeviceScreenSize;
	}

	/**
	 * Scale from image pixels to screen pixels, for each axis.
	 */
	public static CGSize getImageScale()
	{
		return mImageScale;
	}

	/**
	 * An HD screen is one of at least 640x480, the same rule GameSetting uses for HD assets.
	 */
	public static boolean isUsingHD()
	{
		return mDeviceScreenSize.width >= 640.0f && mDeviceScreenSize.height >= 480.0f;
	}

	public static CGPoint pixelFromUnit(CGPoint unit)
	{
		// Flips y: on 480x320, unit (10, 8) gives pixel (100, 320 - 80 = 240).
		return CGPoint.make(unit.x * UNIT_SIZE.width, mDeviceScreenSize.height - unit.y * UNIT_SIZE.height);
	}

	/**
	 * Gives the nearest whole unit, the grid cell that path finding works on.
	 */
	public static CGPoint unitFromPixel(CGPoint pixel)
	{
		// On 480x320, pixel (104, 236) gives unit (10, 8), since 10.4 and 8.4 both round down.
		return CGPoint.make(Math.round(pixel.x / UNIT_SIZE.width), Math.round((mDeviceScreenSize.height - pixel.y) / UNIT_SIZE.height));
	}

	public static float pixelLengthFromUnitLength(float unitLength)
	{
		// Uses the width of a unit, so it measures horizontal lengths when units aren't square.
		return unitLength * UNIT_SIZE.width;
	}

	/**
	 * Pixel points of the waypoints, in order. No path (null) gives no points.
	 */
	public static Vector<CGPoint> pixelArrayFromUnitArray(Vector<Waypoint> unitArray)
	{
		Vector<CGPoint> pixelArray = new Vector<CGPoint>();
		if (unitArray != null)
		{
			for (Waypoint waypoint : unitArray)
			{
				pixelArray.add(pixelFromUnit(waypoint.getPosition()));
			}
		}
		return pixelArray;
	}
}
