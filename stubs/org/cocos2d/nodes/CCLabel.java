// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

/**
 * A one-string text sprite. With zero dimensions its size follows the text (an estimate from the
 * font size: wide characters take the full size, others 0.6 of it); else it keeps the dimensions.
 */
public class CCLabel extends CCSprite {
	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	protected CGSize dimensions_;
	protected float fontSize_;

	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		return new CCLabel(string, CGSize.zero(), TextAlignment.CENTER, fontName, fontSize);
	}

	public static CCLabel makeLabel(String string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		return new CCLabel(string, dimensions, alignment, fontName, fontSize);
	}

	/**
	 * Font name and alignment are ignored; cocos2d's CCLabel renders the string into its texture
	 * with them.
	 */
	protected CCLabel(String string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
		dimensions_ = CGSize.make(dimensions.width, dimensions.height);
		fontSize_ = fontSize;
		setString(string);
	}

	public void setString(String string) {
		if (dimensions_.width == 0 && dimensions_.height == 0) {
			float width = 0;
			for (int i = 0; i < string.length(); i++) {
				width += (string.charAt(i) >= 0x2e80) ? fontSize_ : fontSize_ * 0.6f;
			}
			setContentSize(CGSize.make(width, fontSize_ * 1.2f));
		} else {
			setContentSize(dimensions_);
		}
	}
}
