// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;

/** A named list of sprite frames; CCAnimate shows them over its duration. */
public class CCAnimation {
	protected String name_;
	protected ArrayList<CCSpriteFrame> frames_ = new ArrayList<CCSpriteFrame>();

	public static CCAnimation animation(String name, float delay) {
		return new CCAnimation(name, delay);
	}

	/**
	 * Drops delay, which cocos2d's CCAnimation keeps as each frame's time.
	 */
	protected CCAnimation(String name, float delay) {
		name_ = name;
	}

	public String name() {
		return name_;
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames_;
	}

	public void addFrame(CCSpriteFrame frame) {
		frames_.add(frame);
	}
}
