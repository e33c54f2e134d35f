// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs an action a number of times in a row. */
public class CCRepeat extends CCIntervalAction {
	protected CCFiniteTimeAction other;
	protected int times;
	protected int count;

	public static CCRepeat action(CCFiniteTimeAction action, int times) {
		return new CCRepeat(action, times);
	}

	protected CCRepeat(CCFiniteTimeAction action, int t) {
		super(action.getDuration() * t);
		other = action;
		times = t;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		count = 0;
		other.start(aTarget);
	}

	@Override
	public void update(float t) {
		float rounds = t * times;
		while (count < times && rounds >= count + 1) {
			other.update(1);
			other.stop();
			count++;
			if (count < times) {
				other.start(target);
			}
		}
		if (count < times) {
			other.update(rounds - count);
		}
	}

	@Override
	public void stop() {
		if (count < times) {
			other.stop();
		}
		super.stop();
	}
}
