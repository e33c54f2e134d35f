// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Shows the frames of an animation on a sprite, spread evenly over the duration. */
public class CCAnimate extends CCIntervalAction {
	protected CCAnimation animation;
	protected boolean restoreOriginalFrame;
	protected CCSpriteFrame originalFrame;
	protected int shownIndex;

	public static CCAnimate action(float duration, CCAnimation anim, boolean restoreOriginalFrame) {
		return new CCAnimate(duration, anim, restoreOriginalFrame);
	}

	protected CCAnimate(float duration, CCAnimation anim, boolean restore) {
		super(duration);
		animation = anim;
		restoreOriginalFrame = restore;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		originalFrame = ((CCSprite) target).displayedFrame();
		shownIndex = -1;
	}

	@Override
	public void update(float t) {
		ArrayList<CCSpriteFrame> frames = animation.frames();
		int index = Math.min((int) (t * frames.size()), frames.size() - 1);
		if (index != shownIndex) {
			shownIndex = index;
			((CCSprite) target).setDisplayFrame(frames.get(index));
		}
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame) {
			((CCSprite) target).setDisplayFrame(originalFrame);
		}
		super.stop();
	}
}
