/*
 * Shows multi-line text as one node by splitting the string on newlines and giving each line its
 * own CCLabel child, stacked at a fixed line height of 1.3 × fontSize. A width or height of 0
 * given to the constructor makes that dimension follow the text: the widest line, or the line
 * count times the line height. Opacity, color and the opacity-modify-RGB flag are stored on this
 * node and passed to every child line. setString rebuilds the children and then applies those
 * three settings to them again.
 */
package dy.android.at.longmenpie.engine.cocos2DiPhoneToAndroid;

import android.util.Log;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCLabel_iPhone extends CCNode implements CCRGBAProtocol { // android implementation
    /**
     * Set only in the constructor, when the given dimension is 0; each setString then replaces
     * that dimension with one measured from the text.
     */
    private boolean isWidthDynamic = false;
    private boolean isHeightDynamic = false;
    
    public CCLabel.TextAlignment alignment;
    public String text;
    
    /**
     * One child per newline-separated line, from top to bottom; rebuilt by each setString that
     * changes the text.
     */
    public CCLabel[] labels;
    public String defaultFont;
    public int fontSize;
    
    public static CCLabel_iPhone makeLabel(String string, String fntFile, int size) {
        return CCLabel_iPhone.makeLabel(string, CGSize.zero(), CCLabel.TextAlignment.CENTER, fntFile, size);
    }
    
    public static CCLabel_iPhone makeLabel(String string, CGSize dimensions, CCLabel.TextAlignment alignment, String fontName, int fontSize) {
        return new CCLabel_iPhone(string, dimensions, alignment, fontName, fontSize);
    }
    
    public CCLabel_iPhone(String string, CGSize dimensions, CCLabel.TextAlignment alignment, String fontName, int fontSize) {
        CCLabel_iPhone.this.alignment = alignment;
        CCLabel_iPhone.this.defaultFont = fontName;
        CCLabel_iPhone.this.fontSize = fontSize;
        if (dimensions.width == 0) {
            isWidthDynamic = true;
        }
        if (dimensions.height == 0) {
            isHeightDynamic = true;
        }
        // Fixed dimensions must be in place before setString, because setString reads the content
        // size back and overwrites only the dynamic parts.
        setContentSize(dimensions);
        setString(string);
    }
    
    /*lineHeight*/

    public float getLineHeight() {
        // The height of one line: 1.3 × fontSize. For example, fontSize
        // 20 gives 26.
        return fontSize * 1.3f;
    }
    
    /*setString*/
    
    public void setString(String string) {
        // Unchanged text skips the rebuild; the first call always rebuilds because text starts as
        // null.
        if (text == null || !text.equals(string)) {
            removeAllChildren(true);
            text = string;
            // Java's split drops trailing empty strings: "a\n\nb" gives three parts, but "a\n\n"
            // gives only ["a"], so trailing newlines add no rows.
            String[] components = text.split("\\n");
            
            labels = new CCLabel[components.length];
            float maxWidth = 0;
            float totalHeight = 0;
            for (int i = 0; i < components.length; i++) {
                // A blank part becomes one space, so a blank line between others still gets its
                // own label and row.
                if (components[i].equals("")) {
                    components[i] = " ";
                }
                // Zero dimensions let each child size itself to its own text, which is the width
                // measured against maxWidth.
                CCLabel label = CCLabel.makeLabel(components[i], CGSize.make(0, 0), alignment, defaultFont, fontSize);
                addChild(label);
                labels[i] = label;
                
                CGSize size = label.getContentSize();
                if (size.width > maxWidth) {
                    maxWidth = size.width;
                }
                // Every line takes exactly one line height, so totalHeight is lines ×
                // getLineHeight().
                size.height = getLineHeight();
                label.setContentSize(size);
                
                totalHeight += getLineHeight();
            }
            
            CGSize size = getContentSize();
            // A fixed width or height keeps its value even when a line is wider or the lines are
            // taller.
            if (isWidthDynamic) {
                size.width = maxWidth;
            }
            if (isHeightDynamic) {
                size.height = totalHeight;
            }
            setContentSize(size);
            
            for (int i = 0; i < labels.length; i++) {
                float x = 0;
                // Each child is anchored at its top, so line i's top sits i line heights below the
                // top edge. For example, fontSize 20 with three lines and a dynamic height gives
                // line height 26 and height 78, so y is 78, 52 and 26.
                float y = size.height - getLineHeight() * i;
                // x is the left edge, the center or the right edge of the content width, and the
                // anchor's x matches it, so each line is left-, center- or right-aligned inside
                // the node. An unknown value logs an error and falls back to left alignment.
                switch (alignment) {
                    case LEFT:
                        x = 0;
                        labels[i].setAnchorPoint(0, 1);
                        break;
                    case CENTER:
                        x = size.width / 2;
                        labels[i].setAnchorPoint(0.5f, 1);
                        break;
                    case RIGHT:
                        x = size.width;
                        labels[i].setAnchorPoint(1, 1);
                        break;
                    default:
                        Log.e("CCLabel_iPhone", "Invalid Alignment");
                        x = 0;
                        labels[i].setAnchorPoint(0, 1);
                        break;
                }
                labels[i].setPosition(x, y);
            }
            
            setAnchorPoint(0.5f, 0.5f);
            // The children were just recreated, so the current opacity, color and
            // opacity-modify-RGB setting are pushed onto them again.
            updateOpacity(opacity);
            updateColor(color);
            for (int i = 0; i < labels.length; i++) {
                labels[i].setOpacityModifyRGB(opacityModifyRGB);
            }
        }
    }
    
    /*opacity*/
    
    public int opacity = 255;

    public int getOpacity() {
        return opacity;
    }
    
    private void updateOpacity(int newOpacity) {
        for (int i = 0; i < labels.length; i++) {
            labels[i].setOpacity(newOpacity);
        }
    }
    
    public void setOpacity(int newOpacity) {
        try {
            if (opacity != newOpacity) {
                opacity = newOpacity;
                updateOpacity(opacity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /*textureRect*/
    
    public CGRect getTextureRect() {
        // The origin is the node's position as stored, not shifted by the anchor point, so it is
        // not the bottom-left corner while the anchor stays at the center.
        CGSize size = getContentSize();
        CGPoint pos = getPosition();
        return CGRect.make(pos.x, pos.y, size.width, size.height);
    }
    
    /*color*/
    
    public ccColor3B color = ccColor3B.ccWHITE;
    
    private void updateColor(ccColor3B newColor) {
        for (int i = 0; i < labels.length; i++) {
            labels[i].setColor(newColor);
        }
    }
    
    public void setColor(ccColor3B newColor) {
        try {
            if (!color.equals(newColor)) {
                color = newColor;
                updateColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public ccColor3B getColor() {
        return color;
    }
    
    /*opacityModifyRGB*/
    
    private boolean opacityModifyRGB = true;
    
    public void setOpacityModifyRGB(boolean newValue) {
        if (opacityModifyRGB != newValue) {
            opacityModifyRGB = newValue;
            for (int i = 0; i < labels.length; i++) {
                labels[i].setOpacityModifyRGB(newValue);
            }
        }
    }

    public boolean doesOpacityModifyRGB() {
        return opacityModifyRGB;
    }

    /**
     * With fixed dimensions this returns the given size, not the measured text size.
     */
    public CGSize getTextSize() {
        return getContentSize();
    }
}
