/*
 * Checks GameUnit's static conversions between grid units and screen pixels, first on a 480x320
 * screen and then on one twice as large. Single points, a list of path waypoints and plain lengths
 * are converted, and unit values survive a round trip through pixels.
 */
package dy.android.at.longmenpie.engine.dcgt.gamesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dy.android.at.longmenpie.engine.PathFindingSystem.Waypoint;

import java.util.Vector;

import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Test;

public class GameUnitTest
{
	/**
	 * setDeviceScreenSize is called on the class, so the size is class-wide state; resetting it
	 * after each test keeps the 960x640 change from reaching other tests.
	 */
	@After
	public void tearDown()
	{
		GameUnit.setDeviceScreenSize(480, 320);
	}

	@Test
	public void unitsAndPixelsConvertBothWays()
	{
		// At 480x320 one unit is 10 pixels: unit x 3 gives 30, and unit y 4 gives 320 - 40 = 280,
		// measured from the bottom edge.
		GameUnit.setDeviceScreenSize(480, 320);
		// Unit y grows downward: unit (3,4) is 40 pixels below the top edge.
		assertPoint(30, 280, GameUnit.pixelFromUnit(CGPoint.make(3, 4)));
		// A pixel near a cell gives that whole cell back.
		assertPoint(3, 4, GameUnit.unitFromPixel(CGPoint.make(33, 276)));

		Vector<Waypoint> path = new Vector<Waypoint>();
		path.add(new Waypoint(CGPoint.make(3, 4)));
		path.add(new Waypoint(CGPoint.make(4, 4)));
		// The result keeps the path's order, so element 1 comes from unit (4,4): x 40 and y 320 -
		// 40 = 280.
		Vector<CGPoint> pixels = GameUnit.pixelArrayFromUnitArray(path);
		assertEquals(2, pixels.size());
		assertPoint(40, 280, pixels.get(1));
		assertPoint(4, 4, GameUnit.unitFromPixel(pixels.get(1)));
		// A null path gives an empty vector, not an exception.
		assertEquals(0, GameUnit.pixelArrayFromUnitArray(null).size());

		// A screen twice as large doubles the unit and, without HD images, the image scale.
		GameUnit.setDeviceScreenSize(960, 640);
		assertTrue(GameUnit.isUsingHD());
		assertEquals(2.0f, GameUnit.getImageScale().width, 0.001f);
		// At 960x640 one unit is 20 pixels, so 2.5 units is 50 pixels.
		assertEquals(50.0f, GameUnit.pixelLengthFromUnitLength(2.5f), 0.001f);
		assertPoint(3, 4, GameUnit.unitFromPixel(GameUnit.pixelFromUnit(CGPoint.make(3, 4))));
	}

	/**
	 * Compares with a 0.001 tolerance because the coordinates are floats.
	 */
	private static void assertPoint(float x, float y, CGPoint p)
	{
		assertEquals(x, p.x, 0.001f);
		assertEquals(y, p.y, 0.001f);
	}
}
