// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers.
package org.cocos2d.types;

/** A width and a height. */
public class CGSize {
	public float width;
	public float height;

	public CGSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static CGSize make(float width, float height) {
		return new CGSize(width, height);
	}

	public float getHeight() {
		return height;
	}

	public static CGSize zero() {
		return new CGSize(0, 0);
	}
}
