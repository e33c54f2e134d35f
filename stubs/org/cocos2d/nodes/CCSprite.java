// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** A node showing a rect of a texture (a whole image file or a sprite frame). */
public class CCSprite extends CCNode implements CCRGBAProtocol {
	protected CCTexture2D texture_;
	protected CGRect rect_ = CGRect.make(0, 0, 0, 0);
	protected CCSpriteFrame displayedFrame_;
	protected int opacity_ = 255;

	public CCSprite() {
		anchorPoint_.x = 0.5f;
		anchorPoint_.y = 0.5f;
	}

	/** The whole image of an asset file; a missing file leaves the sprite without texture and size. */
	public CCSprite(String filepath) {
		this(filepath, false);
	}

	public CCSprite(CCSpriteFrame frame) {
		this();
		setDisplayFrame(frame);
	}

	/** A frame of CCSpriteFrameCache by name (isFrame true), else an image file. */
	public CCSprite(String name, boolean isFrame) {
		this();
		if (isFrame) {
			setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name));
		} else {
			CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(name);
			if (tex != null) {
				setTexture(tex);
				CGSize size = tex.getContentSize();
				setTextureRect(CGRect.make(0, 0, size.width, size.height));
			}
		}
	}

	public void setTexture(CCTexture2D texture) {
		texture_ = texture;
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	/** The rect of the texture shown; the content size becomes its size and no frame offset applies. */
	public void setTextureRect(CGRect rect) {
		rect_ = CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
		displayedFrame_ = null;
		setContentSize(rect.size);
	}

	public CGRect getTextureRect() {
		return CGRect.make(rect_.origin.x, rect_.origin.y, rect_.size.width, rect_.size.height);
	}

	/** Shows the frame: its texture and rect, with the untrimmed size as content size. */
	public void setDisplayFrame(CCSpriteFrame frame) {
		texture_ = frame.getTexture();
		rect_ = frame.getRect();
		displayedFrame_ = frame;
		setContentSize(frame.getOriginalSize());
	}

	/** The frame shown; for an image it is the texture rect with no offset. */
	public CCSpriteFrame displayedFrame() {
		if (displayedFrame_ != null) {
			return displayedFrame_;
		}
		return CCSpriteFrame.frame(texture_, getTextureRect(), CGPoint.make(0, 0), getContentSize());
	}

	/** Colour and opacityModifyRGB only change the drawing, which the stand-in does not do. */
	public void setColor(ccColor3B color) {
	}

	public void setOpacityModifyRGB(boolean b) {
	}

	public int getOpacity() {
		return opacity_;
	}

	public void setOpacity(int opacity) {
		opacity_ = opacity;
	}
}
