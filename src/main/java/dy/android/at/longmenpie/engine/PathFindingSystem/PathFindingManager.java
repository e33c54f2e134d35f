/*
 * Searches a PathMap breadth-first from the destination, so the first cell found beside the start
 * lies on a path of the fewest four-way steps; that path comes back as unit Waypoints.
 * sharedManager lazily makes one instance, which keeps nothing between searches because each call
 * builds its own arrays.
 */
package dy.android.at.longmenpie.engine.PathFindingSystem;

import java.util.LinkedList;
import java.util.Vector;

import org.cocos2d.types.CGPoint;

/**
 * Finds shortest paths over the walkable cells of a PathMap, stepping to the four neighbours of a
 * cell.
 */
public class PathFindingManager {
	
	private static PathFindingManager _sharedManager;
	
	public static PathFindingManager sharedManager() {
		if(_sharedManager == null) {
			_sharedManager = new PathFindingManager();
		}
		return _sharedManager;
	}
	
	final static private int[][] STEPS = {{1,0},{-1,0},{0,1},{0,-1}};
	
	/**
	 * Returns the cells after startUnit up to and including destUnit. The start cell may be blocked
	 * (an object standing on a facility); the destination must be walkable. The list is empty when
	 * the destination cannot be reached or is the start itself.
	 */
	public Vector<Waypoint> findPathForMap(PathMap pMap, CGPoint startUnit, CGPoint destUnit) {
		Vector<Waypoint> waypointArray = new Vector<Waypoint>();
		// Unit points are rounded to the nearest cell, so (3.4, 2.6) becomes (3, 3).
		int startX = Math.round(startUnit.x);
		int startY = Math.round(startUnit.y);
		int destX = Math.round(destUnit.x);
		int destY = Math.round(destUnit.y);
		
		if((startX == destX && startY == destY) || !pMap.isWalkable(destX, destY)) {
			return waypointArray;
		}
		
		// Breadth first search from the destination, so each cell knows its next step towards it.
		int width = pMap.getWidth();
		int height = pMap.getHeight();
		// For each cell, next holds the cell one step nearer the destination, packed as x + y *
		// width; -1 means not reached yet.
		int[][] next = new int[width][height];
		for(int x=0;x<width;x++) {
			for(int y=0;y<height;y++) {
				next[x][y] = -1;
			}
		}
		// The destination points at itself, which also marks it as reached, so no neighbour puts
		// it back in the queue.
		next[destX][destY] = destX + destY * width;
		LinkedList<int[]> open = new LinkedList<int[]>();
		open.add(new int[]{destX, destY});
		boolean found = false;
		while(!open.isEmpty() && !found) {
			int[] cell = open.removeFirst();
			for(int[] step : STEPS) {
				int x = cell[0] + step[0];
				int y = cell[1] + step[1];
				// The start is tested before walkability, so a blocked start can still be reached;
				// it never gets a next entry and is left out of the path.
				if(x == startX && y == startY) {
					found = true;
					break;
				}
				if(pMap.isWalkable(x, y) && next[x][y] < 0) {
					next[x][y] = cell[0] + cell[1] * width;
					open.add(new int[]{x, y});
				}
			}
			if(found) {
				// Walk from the start back along the search to the destination
				int x = cell[0];
				int y = cell[1];
				while(true) {
					waypointArray.add(new Waypoint(CGPoint.make(x, y)));
					if(x == destX && y == destY) break;
					int nextCell = next[x][y];
					// Unpacks the cell: with width 48, the value 99 gives x = 99 % 48 = 3 and y =
					// 99 / 48 = 2.
					x = nextCell % width;
					y = nextCell / width;
				}
			}
		}
		return waypointArray;
	}
}
