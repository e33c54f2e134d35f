// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Something done to a node over the ticks: start, step by the seconds passed, stop. */
public abstract class CCAction {
	protected CCNode target;
	protected CCNode originalTarget;

	public void start(CCNode aTarget) {
		originalTarget = aTarget;
		target = aTarget;
	}

	public void stop() {
		target = null;
	}

	public abstract boolean isDone();

	public abstract void step(float dt);

	/** Sets the state for the fraction t (0..1) of the action. */
	public void update(float t) {
	}

	public CCNode getOriginalTarget() {
		return originalTarget;
	}
}
