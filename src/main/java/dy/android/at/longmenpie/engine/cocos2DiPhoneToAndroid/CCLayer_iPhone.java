/*
 * Turns Android MotionEvents into iPhone-style touch calls. Each MotionEvent override wraps the
 * event in one UITouch inside an NSSet and calls the matching NSSet overload, which subclasses
 * override and which returns false here. When that overload reports the touch handled, the event's
 * location is moved in place to the sentinel -10000. Any later CCLayer_iPhone that gets the same
 * MotionEvent object sees that x and skips it, so only one of these layers consumes the touch.
 */
package dy.android.at.longmenpie.engine.cocos2DiPhoneToAndroid;

import android.view.MotionEvent;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSSet;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.UIEvent;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.UITouch;

import org.cocos2d.layers.CCLayer;

public class CCLayer_iPhone extends CCLayer {
    /**
     * This sentinel marks a touch that is already consumed; the overrides compare it only with
     * event.getX().
     */
    public static float invalidPositionValue = -10000;
    
    public CCLayer_iPhone() {

    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        boolean isEventHandled = false;
        // An x equal to the sentinel means another layer of this class already handled this same
        // event object.
        if (event.getX() != invalidPositionValue) {
            NSSet touches = new NSSet(new Object[]{new UITouch(event)});
            if (ccTouchesBegan(touches, null)) {
                // The shared MotionEvent is changed in place, so the mark stays visible to every
                // later receiver of the same object.
                event.setLocation(CCLayer_iPhone.invalidPositionValue, CCLayer_iPhone.invalidPositionValue);
                isEventHandled = true;
            }
        }
        return isEventHandled;
    }
    
    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        boolean isEventHandled = false;
        if (event.getX() != invalidPositionValue) {
            NSSet touches = new NSSet(new Object[]{new UITouch(event)});
            if (ccTouchesMoved(touches, null)) {
                event.setLocation(CCLayer_iPhone.invalidPositionValue, CCLayer_iPhone.invalidPositionValue);
                isEventHandled = true;
            }
        }
        return isEventHandled;
    }
    
    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        boolean isEventHandled = false;
        if (event.getX() != invalidPositionValue) {
            NSSet touches = new NSSet(new Object[]{new UITouch(event)});
            if (ccTouchesEnded(touches, null)) {
                event.setLocation(CCLayer_iPhone.invalidPositionValue, CCLayer_iPhone.invalidPositionValue);
                isEventHandled = true;
            }
        }
        return isEventHandled;
    }
    
    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        boolean isEventHandled = false;
        if (event.getX() != invalidPositionValue) {
            NSSet touches = new NSSet(new Object[]{new UITouch(event)});
            if (ccTouchesCancelled(touches, null)) {
                event.setLocation(CCLayer_iPhone.invalidPositionValue, CCLayer_iPhone.invalidPositionValue);
                isEventHandled = true;
            }
        }
        return isEventHandled;
    }
    
    /**
     * These are the overloads subclasses override; the MotionEvent overrides above always pass
     * null as the UIEvent.
     */
    public boolean ccTouchesBegan(NSSet touches, UIEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(NSSet touches, UIEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(NSSet touches, UIEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(NSSet touches, UIEvent event) {
        return false;
    }
}
