// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.base;

/** An action lasting duration seconds. */
public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration;

	public float getDuration() {
		return duration;
	}
}
