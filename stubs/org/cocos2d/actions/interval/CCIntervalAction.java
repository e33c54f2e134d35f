// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** A finite action advanced by the time passed: update gets elapsed / duration, at most 1. */
public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected float elapsed;

	protected CCIntervalAction(float d) {
		duration = d;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
	}

	public float getElapsed() {
		return elapsed;
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	@Override
	public void step(float dt) {
		// Cocos2d treats the first step as 0 seconds; this stub adds that dt.
		elapsed += dt;
		update(duration == 0 ? 1 : Math.min(1, elapsed / duration));
	}
}
