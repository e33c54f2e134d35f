// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs the inner action again each time it is done; it never is itself. */
public class CCRepeatForever extends CCAction {
	protected CCIntervalAction other;

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	protected CCRepeatForever(CCIntervalAction action) {
		other = action;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		other.start(aTarget);
	}

	@Override
	public void step(float dt) {
		other.step(dt);
		if (other.isDone()) {
			float over = other.getElapsed() - other.getDuration();
			other.start(target);
			other.step(over);
		}
	}

	@Override
	public void stop() {
		other.stop();
		super.stop();
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
