// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Turns the node by an angle in degrees. */
public class CCRotateBy extends CCIntervalAction {
	protected float angle;
	protected float startAngle;

	public static CCRotateBy action(float t, float angle) {
		return new CCRotateBy(t, angle);
	}

	protected CCRotateBy(float t, float a) {
		super(t);
		angle = a;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startAngle = target.getRotation();
	}

	@Override
	public void update(float t) {
		target.setRotation(startAngle + angle * t);
	}
}
