// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node in a straight line to a position. */
public class CCMoveTo extends CCIntervalAction {
	protected CGPoint endPosition;
	protected CGPoint startPosition;

	public static CCMoveTo action(float t, CGPoint pos) {
		return new CCMoveTo(t, pos);
	}

	protected CCMoveTo(float t, CGPoint pos) {
		super(t);
		endPosition = CGPoint.make(pos.x, pos.y);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startPosition = target.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(CGPoint.make(startPosition.x + (endPosition.x - startPosition.x) * t,
				startPosition.y + (endPosition.y - startPosition.y) * t));
	}
}
