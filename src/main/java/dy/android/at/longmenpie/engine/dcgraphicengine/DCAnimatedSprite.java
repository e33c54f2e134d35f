/*
 * Loads a sprite sheet and an animation dictionary, then turns a named entry into a looping
 * CCAnimate built through CCSpriteAnimationCache. At most one loop runs at a time, because each
 * play or file change stops the previous one first. mAnimationAction and mPlayingAnimationName
 * record what is running.
 */
package dy.android.at.longmenpie.engine.dcgraphicengine;

import dy.android.at.longmenpie.engine.cocos2DiPhoneToAndroid.CCSpriteAnimationCache;
import dy.android.at.longmenpie.engine.cocos2DiPhoneToAndroid.CCSpriteFramePlistCache;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;

/**
 * A DCSprite showing frames of a sprite sheet (a cocos2d frames plist with its texture, under the
 * image assets). The animation file is a plist in the same folder: for each animation name a
 * dictionary with "format", the frame name format counting from 1 (e.g. "walk_left%02d.png"),
 * and "fps".
 */
public class DCAnimatedSprite extends DCSprite
{
	public final static float DCAnimatedSprite_DefaultFPS = 10.0f;

	protected String mSpriteSheetFile;
	protected String mSpriteSheetPath;
	protected NSDictionary mAnimationDict;
	protected String mPlayingAnimationName;
	protected CCRepeatForever mAnimationAction;

	public DCAnimatedSprite(String spriteSheetFileName, String animationFileName)
	{
		super();
		setSpriteSheetWithFile(spriteSheetFileName);
		setAnimationWithFile(animationFileName);
		// setScale takes the width factor of the image scale for both axes.
		setScale(GameUnit.getImageScale().width);
	}

	/**
	 * Shows the sheet's first frame; a playing animation stops.
	 */
	public void setSpriteSheetWithFile(String spriteSheetFileName)
	{
		// Stopped first because the running animation's frames come from the old sheet.
		stopAnimation();
		mSpriteSheetFile = spriteSheetFileName;
		mSpriteSheetPath = GameSetting.getAssetPath("image", spriteSheetFileName);
		setDisplayFrame(CCSpriteFramePlistCache.sharedSpriteFramePlistCache().getFirstFrame(mSpriteSheetFile, mSpriteSheetPath));
		updateCenterPoint();
	}

	public void setAnimationWithFile(String animationFileName)
	{
		// The running animation was built from the old dictionary, so it stops too.
		stopAnimation();
		mAnimationDict = NSDictionary.dictionaryWithContentsOfFile(GameSetting.getAssetPath("image", animationFileName));
	}

	public void playAnimation(String animName)
	{
		NSDictionary animDict = animationInfo(animName);
		float fps = DCAnimatedSprite_DefaultFPS;
		if (animDict != null && animDict.objectForKey("fps") != null)
		{
			// The plist's fps entry is read as an NSNumber; without it, 10 frames a second are
			// used.
			fps = ((NSNumber) animDict.objectForKey("fps")).floatValue();
		}
		playAnimation(animName, fps);
	}

	/**
	 * Loops the named animation at fps frames a second. A name the animation file lacks, or
	 * whose frames the sheet lacks, leaves the sprite as it is.
	 */
	public void playAnimation(String animName, float fps)
	{
		NSDictionary animDict = animationInfo(animName);
		if (animDict == null)
		{
			return;
		}
		// Animations are cached per sheet and name.
		CCAnimation animation = CCSpriteAnimationCache.sharedSpriteAnimationCache().getSpriteAnimation(mSpriteSheetFile + "/" + animName, mSpriteSheetPath, 1.0f / fps, (String) animDict.objectForKey("format"));
		if (animation.frames().size() == 0)
		{
			return;
		}
		// The old animation stops only once the new one has frames, so a failed play leaves the
		// current one running.
		stopAnimation();
		// One loop lasts frames / fps seconds: 8 frames at 10 fps give 0.1 s a frame and 0.8 s a
		// loop.
		mAnimationAction = CCRepeatForever.action(CCAnimate.action(animation.frames().size() / fps, animation, false));
		runAction(mAnimationAction);
		// Set after the action starts, so isPlayingAnimation matches only a running loop.
		mPlayingAnimationName = animName;
	}

	public void stopAnimation()
	{
		if (mAnimationAction != null)
		{
			stopAction(mAnimationAction);
			mAnimationAction = null;
		}
		mPlayingAnimationName = null;
	}

	public boolean isPlayingAnimation(String animName)
	{
		// Needs both a live action and a matching name; a null name never matches.
		return mAnimationAction != null && animName != null && animName.equals(mPlayingAnimationName);
	}

	protected NSDictionary animationInfo(String animName)
	{
		// Null when no animation file is loaded or the name is missing; otherwise the entry is
		// cast to NSDictionary.
		return (mAnimationDict == null) ? null : (NSDictionary) mAnimationDict.objectForKey(animName);
	}
}
