// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

/** A texture: only its size, read from its image. */
public class CCTexture2D {
	private final CGSize contentSize;

	public CCTexture2D(float width, float height) {
		contentSize = CGSize.make(width, height);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}
}
