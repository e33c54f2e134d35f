// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after another. */
public class CCSequence extends CCIntervalAction {
	protected CCFiniteTimeAction[] actions;
	protected int current;

	public static CCSequence actions(CCFiniteTimeAction action1, CCFiniteTimeAction... others) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[others.length + 1];
		all[0] = action1;
		System.arraycopy(others, 0, all, 1, others.length);
		return new CCSequence(all);
	}

	protected CCSequence(CCFiniteTimeAction[] all) {
		super(0);
		actions = all;
		for (CCFiniteTimeAction a : all) {
			duration += a.getDuration();
		}
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		current = 0;
		actions[0].start(aTarget);
	}

	/** Finishes each action whose end has passed and starts the next, then updates the current one. */
	@Override
	public void update(float t) {
		float time = t * duration;
		float begin = 0;
		for (int i = 0; i < current; i++) {
			begin += actions[i].getDuration();
		}
		while (true) {
			CCFiniteTimeAction a = actions[current];
			float d = a.getDuration();
			if (time - begin >= d && current < actions.length - 1) {
				a.update(1);
				a.stop();
				begin += d;
				current++;
				actions[current].start(target);
				continue;
			}
			a.update(d == 0 ? 1 : Math.max(0, Math.min(1, (time - begin) / d)));
			break;
		}
	}

	@Override
	public void stop() {
		actions[current].stop();
		super.stop();
	}
}
