/*
 * Loads the staff map and checks that the path finder routes around its wall with unit steps over
 * walkable cells only, ending on the goal, and that it returns an empty path for a goal on a wall
 * or outside the map.
 */
package dy.android.at.longmenpie.engine.PathFindingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import dy.android.at.longmenpie.FruitGameSetting;

import java.util.Vector;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelPathTest {

	@Test
	public void pathGoesAroundTheWallAndNoneReachesABlockedCell() {
		// The map is read through FruitGameSetting, which needs a context first.
		FruitGameSetting.init(Robolectric.buildActivity(Activity.class).create().get());
		// The staff map's row 2 is a wall from x 0 to 40.
		PathMap map = new PathMap("Staff_map.map");
		assertEquals(48, map.getWidth());
		assertEquals(32, map.getHeight());

		Vector<Waypoint> path = PathFindingManager.sharedManager().findPathForMap(map, CGPoint.make(0, 0), CGPoint.make(0, 4));
		// Right to x 41, down 4 and back left: 41 + 4 + 41 steps.
		assertEquals(86, path.size());
		CGPoint last = CGPoint.make(0, 0);
		for (Waypoint waypoint : path) {
			CGPoint cell = waypoint.getPosition();
			assertTrue(map.isWalkable((int) cell.x, (int) cell.y));
			// Each waypoint is exactly one cell from the one before, in x or y but not both; the
			// first is checked against the start, so the start cell is not in the path.
			assertEquals(1f, Math.abs(cell.x - last.x) + Math.abs(cell.y - last.y), 0.001f);
			last = cell;
		}
		assertEquals(0f, last.x, 0.001f);
		assertEquals(4f, last.y, 0.001f);

		// (10, 2) lies in the wall and x 50 is past the map's width of 48, so neither can be
		// reached.
		assertEquals(0, PathFindingManager.sharedManager().findPathForMap(map, CGPoint.make(0, 0), CGPoint.make(10, 2)).size());
		assertEquals(0, PathFindingManager.sharedManager().findPathForMap(map, CGPoint.make(0, 0), CGPoint.make(50, 4)).size());
	}
}
