/*
 * A cocos2d sprite that loads images by asset path and scales them by the game's image scale. It
 * passes touch events on to registered DCTouchDelegate objects and raises a position-changed
 * signal through a SignalPool that is created on first use. onEnter registers the sprite with
 * CCTouchDispatcher, using a priority taken from its position, and onExit unregisters it. A touch
 * begins only if it falls inside rect(). The later touch phases go to every delegate, with no hit
 * test, while interaction is enabled.
 */
package dy.android.at.longmenpie.engine.dcgraphicengine;

import android.view.MotionEvent;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.signal.Signal;
import dy.android.at.longmenpie.engine.signal.SignalPool;

import java.util.Vector;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class DCSprite extends CCSprite implements CCTouchDelegateProtocol
{
//	 事件
	public final static String DCSprite_PositionDidChangeSignal = "DCSprite_PositionDidChangeSignal";

	/**
	 * Delegates are notified in the order they were added; addDelegate skips duplicates.
	 */
	protected Vector<DCTouchDelegate> mDelegateArray;
	/**
	 * This is the resolved asset path. It stays null for sprites built from frames, and
	 * setTextureWithFilename keeps it null, so reloadTexture finds no texture for them.
	 */
	protected String mFilename;
	/**
	 * Set only by updateCenterPoint, so it is null until the anchor is set or a texture is
	 * reloaded.
	 */
	protected CGPoint mCenterPoint;

	protected SignalPool mSignalPool;
	/**
	 * Subtracted from the position-based priority in onEnter. It defaults to 0 and only takes
	 * effect the next time the sprite enters.
	 */
	protected int mTouchPriorityOffset;
	protected Signal mPositionDidChangeSignal;

	protected boolean mUserInteractionEnabled;

	public DCSprite()
	{
		super();
		mDelegateArray = new Vector<DCTouchDelegate>();
		mFilename = null;
		mSignalPool = null;
		mUserInteractionEnabled = true;
	}

	public DCSprite(CCSpriteFrame spriteFrame)
	{
		super(spriteFrame);
		mDelegateArray = new Vector<DCTouchDelegate>();
		mFilename = null;
		mSignalPool = null;
		mUserInteractionEnabled = true;
	}

	public DCSprite(String spriteFrameName, boolean isFrame)
	{
		super(spriteFrameName, isFrame);
		mDelegateArray = new Vector<DCTouchDelegate>();
		mFilename = null;
		mSignalPool = null;
		mUserInteractionEnabled = true;
		// Uses the width component of the image scale for both axes.
		setScale(GameUnit.getImageScale().width);
	}

	public DCSprite(String filename)
	{
		super(GameSetting.getAssetPath("image", filename));
		mFilename = GameSetting.getAssetPath("image", filename);
		mDelegateArray = new Vector<DCTouchDelegate>();
		mSignalPool = null;
		mUserInteractionEnabled = true;
		setScale(GameUnit.getImageScale().width);
	}

	public Signal positionDidChangeSignal()
	{
		return getSignal(DCSprite_PositionDidChangeSignal);
	}

    @Override
	public void setPosition(CGPoint pos)
	{
		super.setPosition(pos);
		// dispatchSignal does nothing until the pool exists, so a listener must first call
		// positionDidChangeSignal, which creates it.
		dispatchSignal(DCSprite_PositionDidChangeSignal);
	}

    @Override
	public void setAnchorPoint(CGPoint anchor)
	{
		super.setAnchorPoint(anchor);
		updateCenterPoint();
	}

    @Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		dispatchSignal(DCSprite_PositionDidChangeSignal);
	}

	public boolean userInteractionEnabled()
	{
		return mUserInteractionEnabled;
	}

	public void setUserInteractionEnabled(boolean enabled)
	{
		mUserInteractionEnabled = enabled;
	}

	public String filename()
	{
		return mFilename;
	}

	public void setTouchPriorityOffset(int offset)
	{
		mTouchPriorityOffset = offset;
	}

	public boolean setTextureWithFilename(String filename)
	{
		if (null != filename && null != mFilename)
		{
			mFilename = GameSetting.getAssetPath("image", filename);
		}
		return reloadTexture();
	}

	public boolean reloadTexture()
	{
		CCTexture2D texture = DCTextureManager.sharedManager().getTexture(mFilename);
		if (null != texture)
		{
			setTexture(texture);
			// The texture rect is reset to cover the whole new texture from its origin.
			CGRect rect = CGRect.make(0.0f, 0.0f, 0.0f, 0.0f);
			rect.size = texture.getContentSize();
			super.setTextureRect(rect);
			updateCenterPoint();
		}
		return (null != texture) ? true : false;
	}

	public void addDelegate(DCTouchDelegate delegate)
	{
		if (!mDelegateArray.contains(delegate))
		{
		    mDelegateArray.add(delegate);
		}
	}

	public void removeDelegate(DCTouchDelegate delegate)
	{
	    mDelegateArray.remove(delegate);
	}

	public void removeAllDelegates()
	{
		mDelegateArray.removeAllElements();
	}

	public CGRect rect()
	{
		CCSpriteFrame  spriteFrame = displayedFrame();
		// These offsets move the rect so that it is measured from the anchor point. For example,
		// with content width 100 and anchor x 0 the offset is 50, so the rect spans 0..100; with
		// anchor x 0.5 the offset is 0 and the rect spans -50..50.
		float fOffsetX = (0.5f - anchorPoint_.x) * contentSize_.width;
		float fOffsetY = (0.5f - anchorPoint_.y) * contentSize_.height;
		return CGRect.make(-getTextureRect().size.width * 0.5f + spriteFrame.getOffset().x + fOffsetX, -getTextureRect().size.height * 0.5f + spriteFrame.getOffset().y + fOffsetY,
				getTextureRect().size.width, getTextureRect().size.height);
	}

	public CGPoint centerPoint()
	{
		return mCenterPoint;
	}

	public void updateCenterPoint()
	{
		// Stores a reference to the anchor point in pixels, not a new point.
		mCenterPoint = anchorPointInPixels_;
	}

	public SignalPool signalPool()
	{
		if (null == mSignalPool)
		{
			mSignalPool = new SignalPool();
		}
		return mSignalPool;
	}

	public Signal getSignal(String key)
	{
		return signalPool().signalForKey(key);
	}

	public void removeAllSignal()
	{
		if (null != mSignalPool)
		{
			mSignalPool.removeAllSignals();
		}
	}

	public void dispatchSignal(String key)
	{
		dispatchSignal(key, null);
	}

	public void dispatchSignal(String key, NSDictionary userInfo)
	{
		if ((null != mSignalPool) && (mSignalPool.haveSignal(key)))
		{
			mSignalPool.dispatchSignal(key, this, userInfo);
		}
	}

	public boolean containsTouch(MotionEvent event)
	{
		// The touch is converted into anchor-relative node space, which is the same space rect()
		// uses.
		return CGRect.containsPoint(rect(), convertTouchToNodeSpaceAR(event));
	}

    @Override
	public void onEnter()
	{
		// Loads the texture again through the texture cache each time the sprite enters a scene,
		// but only for sprites built from a file.
		if (getTexture() != null && null != mFilename)
		{
			reloadTexture();
		}
		// Touch priority derived from the sprite's position
		float touchPriority =  getPosition().x + getPosition().y * 1048.0f;

		// Passing true makes the sprite swallow the touches it claims.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this,  (int) (touchPriority - mTouchPriorityOffset), true);
		super.onEnter();
	}

    @Override
	public void onExit()
	{
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

    @Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		boolean bTouch = false;
		if (mUserInteractionEnabled)
		{
			if (containsTouch(event))
			{
                for (DCTouchDelegate delegate: mDelegateArray)
                {
                    // The short-circuit stops the calls at the first delegate that returns true,
                    // so later delegates never see that began event.
                    bTouch = (bTouch || delegate.dcTouchesBegan(event));
                }

			}
		}
		return bTouch;
	}

    @Override
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		if (!mUserInteractionEnabled)
			return false;
		else {
            // Cancelled, ended and moved events skip the hit test and ignore what the delegates
            // return. They report true whenever interaction is enabled.
            for (DCTouchDelegate delegate: mDelegateArray)
            {
                delegate.dcTouchesCancelled(event);
            }
            return true;
        }
	}

    @Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
        if (!mUserInteractionEnabled)
            return false;
        else {
            for (DCTouchDelegate delegate: mDelegateArray)
            {
                delegate.dcTouchesEnded(event);
            }
            return true;
        }
	}

    @Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
        if (!mUserInteractionEnabled)
            return false;
        else {
            for (DCTouchDelegate delegate: mDelegateArray)
            {
                delegate.dcTouchesMoved(event);
            }
            return true;
        }
	}

}
