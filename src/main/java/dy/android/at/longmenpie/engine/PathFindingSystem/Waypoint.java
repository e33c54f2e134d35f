/*
 * Holds one unit point of a PathFindingManager path; the point is stored and returned as given,
 * not copied.
 */
package dy.android.at.longmenpie.engine.PathFindingSystem;

import org.cocos2d.types.CGPoint;

/**
 * One cell of a path, in units of the map.
 */
public class Waypoint {
	
	protected CGPoint mPosition;
	
	public Waypoint(CGPoint pPosition) {
		mPosition = pPosition;
	}
	
	public CGPoint getPosition() {
		return mPosition;
	}
}
