/*
 * Holds at most one sprite for a game object, either a plain DCSprite or a DCAnimatedSprite, and
 * registers itself as that sprite's touch delegate. The set methods reuse the current sprite when
 * its kind matches the request, and otherwise release it and build a new one. Animation calls are
 * forwarded only when the sprite is animated. As a delegate it claims every touch that begins
 * inside the sprite and ignores the later touch phases.
 */
package dy.android.at.longmenpie.engine.dcgraphicengine;

import android.util.Log;
import android.view.MotionEvent;

import dy.android.at.longmenpie.engine.signal.SignalObject;

public class DCObject extends SignalObject implements DCTouchDelegate
{
	protected DCSprite mSprite;
	/**
	 * Records which class mSprite really is; the DCAnimatedSprite casts below are guarded by it.
	 */
	protected boolean mIsAnimatedSprite;

	public DCObject()
	{
		mSprite = null;
		mIsAnimatedSprite = false;
	}

	public DCSprite sprite()
	{
		return mSprite;
	}

	public void initSpriteWithFile(String filename)
	{
		// Releasing first makes the old sprite drop this delegate and leave its parent before the
		// new sprite is built.
		releaseSprite();
		Log.d("DCObject", "Sprite File Name:" + filename);
		mSprite = new DCSprite(filename);
		mSprite.addDelegate(this);
		mIsAnimatedSprite = false;
	}

	public void setSpriteWithFile(String filename)
	{
		// A new plain sprite is built when there is none or when the current one is animated;
		// otherwise only its texture is swapped.
		if (mSprite == null || mIsAnimatedSprite)
		{
			releaseSprite();
			initSpriteWithFile(filename);
		}
		else
		{
			// Keeps the existing node, so its parent, position and delegates stay as they are.
			mSprite.setTextureWithFilename(filename);
		}
	}

	public void releaseSprite()
	{
		if (mSprite != null)
		{
			mSprite.removeDelegate(this);
			mSprite.removeFromParentAndCleanup(true);
		}
		mIsAnimatedSprite = false;
		mSprite = null;
	}

	public void initSprite(String spriteSheetFileName, String animationFileName)
	{
		releaseSprite();
		mSprite = new DCAnimatedSprite(spriteSheetFileName, animationFileName);
		mSprite.addDelegate(this);
		mIsAnimatedSprite = true;
	}

	public void setSprite(String spriteSheetFileName, String animationFileName)
	{
		// Mirrors setSpriteWithFile: an existing animated sprite is reused, and a plain one is
		// replaced.
		if (mSprite == null || !mIsAnimatedSprite)
		{
			releaseSprite();
			initSprite(spriteSheetFileName, animationFileName);
		}
		else
		{
			((DCAnimatedSprite) mSprite).setSpriteSheetWithFile(spriteSheetFileName);
			((DCAnimatedSprite) mSprite).setAnimationWithFile(animationFileName);
		}
	}

	public void playAnimation(String animName)
	{
		if (mSprite != null && mIsAnimatedSprite)
		{
			((DCAnimatedSprite) mSprite).playAnimation(animName);
		}
	}

	public void playAnimation(String animName, float fps)
	{
		if (mSprite != null && mIsAnimatedSprite)
		{
			((DCAnimatedSprite) mSprite).playAnimation(animName, fps);
		}
	}

	public void stopAnimation()
	{
		if (mSprite != null && mIsAnimatedSprite)
		{
			((DCAnimatedSprite) mSprite).stopAnimation();
		}
	}

	public boolean isPlayingAnimation(String animName)
	{
		return (mSprite != null && mIsAnimatedSprite) ? ((DCAnimatedSprite) mSprite).isPlayingAnimation(animName) : false;
	}

	public boolean isAnimatedSprite()
	{
		return mIsAnimatedSprite;
	}

    @Override
	public boolean dcTouchesBegan(MotionEvent event)
	{
		// Returning true makes DCSprite.ccTouchesBegan claim the touch for the sprite.
		return true;
	}

    @Override
	public boolean dcTouchesCancelled(MotionEvent event)
	{
		return false;
	}

    @Override
	public boolean dcTouchesEnded(MotionEvent event)
	{
		return false;
	}

    @Override
	public boolean dcTouchesMoved(MotionEvent event)
	{
		return false;
	}

    @Override
	public void removeAllSignal()
	{
		// Also clears the signals held by the sprite's own pool.
		super.removeAllSignal();
		if (mSprite != null)
		{
			mSprite.removeAllSignal();
		}
	}

}
