/*
 * Holds one lazily created, process-wide cache of CCAnimation objects keyed by name. On a miss it
 * builds an animation from numbered sprite frames supplied by CCSpriteFramePlistCache.
 * purgeSharedSpriteAnimationCache clears the map and drops the shared instance, so the next
 * sharedSpriteAnimationCache call creates an empty one.
 */
package dy.android.at.longmenpie.engine.cocos2DiPhoneToAndroid;

import java.util.HashMap;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCSpriteAnimationCache {
    private static CCSpriteAnimationCache _sharedSpriteAnimationCache;
    public static CCSpriteAnimationCache sharedSpriteAnimationCache() {
        if (_sharedSpriteAnimationCache == null) {
            _sharedSpriteAnimationCache = new CCSpriteAnimationCache();
        }
        return _sharedSpriteAnimationCache;
    }
    
    public static void purgeSharedSpriteAnimationCache() {
        if (_sharedSpriteAnimationCache != null) {
            _sharedSpriteAnimationCache.removeAllSpriteAnimation();
            _sharedSpriteAnimationCache = null;
        }
    }
    
    private HashMap<String, CCAnimation> spriteAnimations;
    
    public CCSpriteAnimationCache() {
        spriteAnimations = new HashMap<String, CCAnimation>();
    }
    
    public void removeAllSpriteAnimation() {
        spriteAnimations.clear();
    }
    
    public void addSpriteAnimation(CCAnimation animation) {
        // The key is the animation's own name, so adding a second animation with the same name
        // replaces the first.
        spriteAnimations.put(animation.name(), animation);
    }
    
    public CCAnimation getSpriteAnimation(String key) {
        return spriteAnimations.get(key);
    }
    
    /**
     * On a hit, plistVFX, delay and the format are ignored. On a miss, the animation gets frames
     * 0, 1, 2, … until a lookup returns null, and is cached once filled.
     */
    public CCAnimation getSpriteAnimation(String key, String plistVFX, float delay, String frameNameFormatString) {
        CCAnimation animation = getSpriteAnimation(key);
        if (animation == null) {
            // The animation is named by key, so addSpriteAnimation stores it under that same key
            // and the next lookup with key is a hit.
            animation = CCAnimation.animation(key, delay);
            int i = 0;
            while (true) {
                // getFrame returns null once i reaches the plist's frame count. For example, with
                // 12 frames i runs from 0 to 11 and the loop stops at 12.
                CCSpriteFrame frame = CCSpriteFramePlistCache.sharedSpriteFramePlistCache().getFrame(key, plistVFX, frameNameFormatString, i);
                if (frame == null) {
                    break;
                }
                animation.addFrame(frame);
                i++;
            }
            addSpriteAnimation(animation);
        }
        return animation;
    }
}
