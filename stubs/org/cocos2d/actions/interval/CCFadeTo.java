// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;

/** Changes the opacity of a CCRGBAProtocol node to a value. */
public class CCFadeTo extends CCIntervalAction {
	protected int toOpacity;
	protected int fromOpacity;

	public static CCFadeTo action(float t, int opacity) {
		return new CCFadeTo(t, opacity);
	}

	protected CCFadeTo(float t, int opacity) {
		super(t);
		toOpacity = opacity;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		fromOpacity = ((CCRGBAProtocol) target).getOpacity();
	}

	@Override
	public void update(float t) {
		((CCRGBAProtocol) target).setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * t));
	}
}
