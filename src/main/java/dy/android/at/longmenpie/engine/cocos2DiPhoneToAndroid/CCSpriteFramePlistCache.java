/*
 * Loads each plist of sprite frames into cocos2d's shared CCSpriteFrameCache once per animation
 * name. It records how many frame names the load added and the first name its set yields. Frames
 * are then looked up by number through a format string. Every lookup first goes through
 * loadVFXFrame. tryGetSpriteFrame reloads the plist once and retries when the shared frame cache
 * throws a RuntimeException.
 */
package dy.android.at.longmenpie.engine.cocos2DiPhoneToAndroid;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;

import java.util.HashMap;
import java.util.Set;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class CCSpriteFramePlistCache {
    private static CCSpriteFramePlistCache _sharedSpriteFramePlistCache;
    public static CCSpriteFramePlistCache sharedSpriteFramePlistCache() {
        if (_sharedSpriteFramePlistCache == null) {
            _sharedSpriteFramePlistCache = new CCSpriteFramePlistCache();
        }
        return _sharedSpriteFramePlistCache;
    }
    
    public static void purgeSharedSpriteFramePlistCache() {
        if (_sharedSpriteFramePlistCache != null) {
            _sharedSpriteFramePlistCache.removeAllSpriteFramePlistCache();
            _sharedSpriteFramePlistCache = null;
        }
    }
    
    /**
     * Maps each animation name to the number of frame names its plist added; a missing entry means
     * that name's plist has not been loaded here yet.
     */
    private HashMap<String, NSNumber> frameCounts;
    /**
     * Holds whichever frame name the loaded set's iterator yields first, which depends on the
     * set's order and not on frame numbering.
     */
    private HashMap<String, String> firstFrame;
    
    public CCSpriteFramePlistCache() {
        frameCounts = new HashMap<String, NSNumber>();
        firstFrame = new HashMap<String, String>();
    }
    
    public void removeAllSpriteFramePlistCache() {
        frameCounts.clear();
    }
    
    /**
     * The count is keyed by animation name, not by plist, so each new name triggers its own
     * addSpriteFrames call even when two names share a plist.
     */
    private int loadVFXFrame(String animationName, String plistVFX) {
        NSNumber frameCount = frameCounts.get(animationName);
        if (frameCount == null) {
            Set<String> frameNames = null;
            try {
                frameNames = CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plistVFX);
            } catch (Exception e) {
                // Any load failure is rethrown unchecked with the plist name, so callers need no
                // checked-exception handling.
                throw new RuntimeException("Couldn't load the frames of " + plistVFX, e);
            }
            frameCount = new NSNumber(frameNames.size());
            frameCounts.put(animationName, frameCount);
            firstFrame.put(animationName, frameNames.iterator().next());
        }
        return frameCount.intValue();
    }
    
    private CCSpriteFrame tryGetSpriteFrame(String animationName, String plistVFX, String frameKey) {
        CCSpriteFrame frame = null;
        try {
            frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameKey);
        } catch (RuntimeException e) {
            // Removing the count forces loadVFXFrame to add the plist again. The retry below has
            // no guard, so a second failure propagates to the caller.
            frameCounts.remove(animationName);
            loadVFXFrame(animationName, plistVFX);
            frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameKey);
        }
        return frame;
    }
    
    /*we start with 0*/
    
    public CCSpriteFrame getFrame(String animationName, String plistVFX, String frameNameFormatString, int frameNumber) {
        CCSpriteFrame frame = null;
        // Frame numbers outside 0 to count-1 return null, which is the stop signal for
        // CCSpriteAnimationCache's loop. For example, with a count of 12, frame number 11 formats
        // the key with 12, and frame number 12 returns null.
        if (frameNumber >= 0 && frameNumber < loadVFXFrame(animationName, plistVFX)) {
            //the format string start with 1 in our plist files
            String frameKey = String.format(frameNameFormatString, frameNumber + 1);
            frame = tryGetSpriteFrame(animationName, plistVFX, frameKey);
        }
        return frame;
    }
    
    public CCSpriteFrame getFirstFrame(String animationName, String plistVFX) {
        loadVFXFrame(animationName, plistVFX);
        // This key is the first name the plist's set yielded, which is not necessarily the frame
        // numbered 1.
        String frameKey = firstFrame.get(animationName);
        return tryGetSpriteFrame(animationName, plistVFX, frameKey);
    }
}
