// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

/** Does nothing for its duration. */
public class CCDelayTime extends CCIntervalAction {
	public static CCDelayTime action(float t) {
		return new CCDelayTime(t);
	}

	protected CCDelayTime(float t) {
		super(t);
	}
}
