// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/** A part of a texture: its rect, its offset from the centre of the untrimmed image and that image's size. */
public class CCSpriteFrame {
	protected CCTexture2D texture_;
	protected CGRect rect_;
	protected CGPoint offset_;
	protected CGSize originalSize_;

	public static CCSpriteFrame frame(CCTexture2D texture, CGRect rect, CGPoint offset, CGSize originalSize) {
		return new CCSpriteFrame(texture, rect, offset, originalSize);
	}

	protected CCSpriteFrame(CCTexture2D texture, CGRect rect, CGPoint offset, CGSize originalSize) {
		texture_ = texture;
		rect_ = rect;
		offset_ = offset;
		originalSize_ = originalSize;
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public CGRect getRect() {
		return CGRect.make(rect_.origin.x, rect_.origin.y, rect_.size.width, rect_.size.height);
	}

	public CGPoint getOffset() {
		return CGPoint.make(offset_.x, offset_.y);
	}

	public CGSize getOriginalSize() {
		return CGSize.make(originalSize_.width, originalSize_.height);
	}
}
