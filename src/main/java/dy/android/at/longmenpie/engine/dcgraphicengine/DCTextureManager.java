/*
 * A lazily created singleton that preloads queued texture files and sprite-frame files into the
 * cocos2d caches on a background thread. It posts progress and completion notifications through a
 * Handler created in the constructor. Callers fill the queues with the add methods and then call
 * startPreload. The add methods reject files while mLoading is set and skip names already queued.
 * getTexture and getFrame read from the caches, and the removeLoaded methods evict entries from
 * both the caches and the loaded lists.
 */
package dy.android.at.longmenpie.engine.dcgraphicengine;

import android.os.Handler;
import android.util.Log;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;

import java.util.NoSuchElementException;
import java.util.Vector;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

public class DCTextureManager
{
	/**
	 * releaseManager only drops this reference; the next sharedManager call builds a new manager
	 * with empty queues.
	 */
	private static DCTextureManager sharedmanager = null;

	public final static String DCTextureManagerPreloadProgressNotification = "DCTextureManagerPreloadProgressNotification";
	public final static String DCTEXTUREMANAGER_USERINFO_PERCENT = "DCTEXTUREMANAGER_USERINFO_PERCENT";
	public final static String DCTextureManagerPreloadDidFinishedNotification = "DCTextureManagerPreloadDidFinishedNotification";

	/**
	 * Bound to the looper of the thread that first calls sharedManager, so the posted
	 * notifications run on that thread.
	 */
	protected Handler mThreadHandler;
	protected Vector<String> mPreloadTextureQueue;
	protected Vector<String> mPreloadFrameQueue;
	protected Vector<String> mLoadedTexture;
	protected Vector<String> mLoadedFrame;
	protected boolean mLoading;
	/**
	 * Queue sizes captured at the start of a preload; they are the denominators of the progress
	 * fraction.
	 */
	protected int mPreloadTextureCount;
	protected int mPreloadFrameCount;

	public static DCTextureManager sharedManager()
	{
		if (null == sharedmanager)
		{
			sharedmanager = new DCTextureManager();
		}
		return sharedmanager;
	}

	public static void releaseManager()
	{
		DCTextureManager.sharedmanager = null;
	}

	private DCTextureManager()
	{
		mThreadHandler = new Handler();
		mPreloadTextureQueue = new Vector<String>();
		mPreloadFrameQueue = new Vector<String>();
		mLoadedTexture = new Vector<String>();
		mLoadedFrame = new Vector<String>();
		mLoading = false;
		mPreloadTextureCount = 0;
		mPreloadFrameCount = 0;
	}

	public void startPreload()
	{
		// The counts are snapshotted before the worker thread starts taking entries off the
		// queues.
		mPreloadTextureCount = mPreloadTextureQueue.size();
		mPreloadFrameCount = mPreloadFrameQueue.size();
		new Thread(new Runnable() {
            @Override
            public void run() {
            	preloadNext();
            }
        }).start();
	}

	public void addFileToPreloadTextureQueue(String filename)
	{
		synchronized (mPreloadTextureQueue)
		{
			if (mLoading == true)
			{
				Log.w("DCTextureManager", "Cannot add " + filename + " to preload queue while loading!");
			}
			else if (!mPreloadTextureQueue.contains(filename))
			{
				mPreloadTextureQueue.add(filename);
			}
		}
	}

	public void addArrayToPreloadTextureQueue(String[] array)
	{
		for(int i = 0; i < array.length; i++)
			addFileToPreloadTextureQueue(array[i]);
	}

	public void cleanPreloadTextureQueue()
	{
		mPreloadTextureQueue.clear();
	}

	public CCTexture2D getTexture(String filename)
	{
		CCTexture2D texture = null;
		if (null != filename)
		{
			// addImage returns the cached texture when there is one and loads the file otherwise.
			texture = CCTextureCache.sharedTextureCache().addImage(filename);
		}
		else
		{
			Log.w("DCTextureManager", "Reload texture called with null filename");
		}
		return texture;
	}

	public void removeLoadedTexture(String filename)
	{
		CCTextureCache.sharedTextureCache().removeTexture(filename);
		mLoadedTexture.remove(filename);
	}

	public void addFileToPreloadFrameQueue(String filename)
	{
		synchronized (mPreloadFrameQueue)
		{
			if (mLoading == true)
			{
				Log.w("DCTextureManager", "Cannot add "+filename);
			}
			else if (!mPreloadFrameQueue.contains(filename))
			{
				mPreloadFrameQueue.add(filename);
			}
		}
	}

	public void addArrayToPreloadFramesQueue(String[] array)
	{
		for (int i = 0; i < array.length; i++)
			addFileToPreloadFrameQueue(array[i]);
	}

	public void cleanPreloadFramesQueue()
	{
		mPreloadFrameQueue.clear();
	}

	public void startPreloadFrames()
	{
		// Only refreshes the frame count; it does not start a thread.
		mPreloadFrameCount = mPreloadFrameQueue.size();
	}

	public CCSpriteFrame getFrame(String filename)
	{
		CCSpriteFrame frame = null;
		if (null != filename)
		{
			// Looks up a single frame by name in the frame cache, which must already hold frames
			// loaded from a frame file.
			frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filename);
		}
		if (null == frame)
		{
			Log.w("DCTextureManager", "Frame is null on frame reload");
		}
		return frame;
	}

	public void removeLoadedFrame(String filename)
	{
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrame(filename);
		mLoadedFrame.remove(filename);
	}

	protected void preloadNext()
	{
		// Shared across both queues; a failing entry is dropped once it exceeds the limit
		int retry_count = 0;
		while (mPreloadTextureQueue.size() > 0)
		{
			mLoading = true;
			boolean fault = false;
			try
			{
			    CCTextureCache.sharedTextureCache().addImage(mPreloadTextureQueue.firstElement());
			    // The name is recorded only when addImage did not throw.
			    mLoadedTexture.add(mPreloadTextureQueue.firstElement());
			}
			catch(NoSuchElementException e) {
				e.printStackTrace();
			}
			catch (NullPointerException e) {
				retry_count++;
				fault = true;
			}
			if (!fault || retry_count > 5)
			{
				synchronized (mPreloadTextureQueue)
				{
					mPreloadTextureQueue.removeElementAt(0);
					// Progress is updated while the lock is held, so the queue size it reads
					// matches the removal just made.
					updatePreloadProgress();
				}
			}

			Thread.yield();
		}

		while (mPreloadFrameQueue.size() > 0)
		{
			mLoading = true;
			boolean fault = false;
			try {
			    CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(mPreloadFrameQueue.firstElement());
                mLoadedFrame.add(mPreloadFrameQueue.firstElement());
            } catch(NoSuchElementException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				retry_count++;
				fault = true;
			}
			if (!fault || retry_count > 5)
			{
				synchronized (mPreloadFrameQueue)
				{
					mPreloadFrameQueue.removeElementAt(0);
					updatePreloadProgress();
				}
			}
			Thread.yield();
		}
		// Both queues are now empty: loading is unblocked, the counts are reset, and the finish
		// notification is posted to the handler thread.
		mLoading = false;
		mPreloadTextureCount = mPreloadFrameCount = 0;
		mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
		        NSNotificationCenter.defaultCenter().postNotification(DCTextureManagerPreloadDidFinishedNotification, DCTextureManager.this, null);
            }
        });
	}

	protected void updatePreloadProgress()
	{
		// Example: with 3 textures and 2 frames, once two textures are done, (3-1 + 2-2)/5
		// = 0.4. It is worked out when posted, as the counts are zeroed when the preload ends.
		final float fPercent = (float) (mPreloadTextureCount-mPreloadTextureQueue.size()
                + mPreloadFrameCount-mPreloadFrameQueue.size()) / (mPreloadTextureCount + mPreloadFrameCount);
		// Posted through the handler so that observers receive progress on the handler's thread
		// rather than the worker thread.
		mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                NSMutableDictionary userinfo = new NSMutableDictionary();
                userinfo.setObject(new NSNumber(fPercent), DCTEXTUREMANAGER_USERINFO_PERCENT);
		        NSNotificationCenter.defaultCenter().postNotification(DCTextureManagerPreloadProgressNotification, DCTextureManager.this, userinfo);
            }
        });
	}
}
