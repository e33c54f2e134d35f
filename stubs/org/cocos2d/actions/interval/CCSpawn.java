// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions at the same time; it lasts as long as the longest. */
public class CCSpawn extends CCIntervalAction {
	protected CCFiniteTimeAction[] actions;

	public static CCSpawn actions(CCFiniteTimeAction action1, CCFiniteTimeAction... others) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[others.length + 1];
		all[0] = action1;
		System.arraycopy(others, 0, all, 1, others.length);
		return new CCSpawn(all);
	}

	protected CCSpawn(CCFiniteTimeAction[] all) {
		super(0);
		actions = all;
		for (CCFiniteTimeAction a : all) {
			duration = Math.max(duration, a.getDuration());
		}
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		for (CCFiniteTimeAction a : actions) {
			a.start(aTarget);
		}
	}

	@Override
	public void update(float t) {
		float time = t * duration;
		for (CCFiniteTimeAction a : actions) {
			float d = a.getDuration();
			a.update(d == 0 ? 1 : Math.min(1, time / d));
		}
	}

	@Override
	public void stop() {
		for (CCFiniteTimeAction a : actions) {
			a.stop();
		}
		super.stop();
	}
}
