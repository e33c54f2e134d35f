// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales the node to a value. */
public class CCScaleTo extends CCIntervalAction {
	protected float endScaleX;
	protected float endScaleY;
	protected float startScaleX;
	protected float startScaleY;

	public static CCScaleTo action(float t, float s) {
		return new CCScaleTo(t, s);
	}

	protected CCScaleTo(float t, float s) {
		super(t);
		endScaleX = s;
		endScaleY = s;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startScaleX = target.getScaleX();
		startScaleY = target.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
		target.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
	}
}
