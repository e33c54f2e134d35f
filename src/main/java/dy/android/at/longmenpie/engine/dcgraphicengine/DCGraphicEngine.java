/*
 * Singleton that puts one CCGLSurfaceView into a host ViewGroup, runs a DCScene holding a single
 * CCLayer on the cocos2d director, and has the scheduler call tick every frame. attachToView and
 * detachAndStop bracket that life. tick is scheduled only when the scene is made, and
 * detachAndStop unschedules it, so it never runs twice a frame.
 */
package dy.android.at.longmenpie.engine.dcgraphicengine;

import android.app.Activity;
import android.view.ViewGroup;

import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.signal.Signal;
import dy.android.at.longmenpie.engine.signal.SignalObject;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

/**
 * Owns the GL view, the scene and the game layer the stage draws on. Each director tick it
 * dispatches the update signal with the time passed under DCGraphicEngine_UserInfo_DeltaTime.
 */
public class DCGraphicEngine extends SignalObject
{
	public final static String DCGraphicEngine_UpdateSignal = "DCGraphicEngine_UpdateSignal";
	public final static String DCGraphicEngine_UserInfo_DeltaTime = "DCGraphicEngine_UserInfo_DeltaTime";

	private static DCGraphicEngine _sharedManager;

	protected CCGLSurfaceView mGLSurfaceView;
	protected DCScene mScene;
	protected CCLayer mLayer;

	public static DCGraphicEngine sharedManager()
	{
		if (_sharedManager == null)
		{
			_sharedManager = new DCGraphicEngine();
		}
		return _sharedManager;
	}

	/**
	 * The first call makes the GL view, the scene and the layer and starts the director; later
	 * calls move the same GL view into the given view if it is elsewhere.
	 */
	public void attachToView(ViewGroup view, Activity activity)
	{
		if (mGLSurfaceView == null)
		{
			mGLSurfaceView = new CCGLSurfaceView(activity);
		}
		// Only a change of parent re-adds the view and re-attaches the director, so repeated calls
		// with the same view do nothing here.
		if (mGLSurfaceView.getParent() != view)
		{
			if (mGLSurfaceView.getParent() != null)
			{
				((ViewGroup) mGLSurfaceView.getParent()).removeView(mGLSurfaceView);
			}
			view.addView(mGLSurfaceView);
			CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		}
		if (mScene == null)
		{
			mScene = DCScene.node();
			mLayer = CCLayer.node();
			mScene.addChild(mLayer);
			CCDirector.sharedDirector().runWithScene(mScene);
			// Interval 0 calls tick on every frame, unpaused; the selector string must match the
			// tick method's name.
			CCScheduler.sharedScheduler().schedule("tick", this, 0, false);
		}
	}

	public CCGLSurfaceView getCCGLSurfaceView()
	{
		return mGLSurfaceView;
	}

	public CCLayer layer()
	{
		return mLayer;
	}

	public static CGSize screenSize()
	{
		// Static and taken from GameUnit, so it answers before any view is attached.
		return GameUnit.getDeviceScreenSize();
	}

	public Signal updateSignal()
	{
		return getSignal(DCGraphicEngine_UpdateSignal);
	}

	public void tick(float deltaTime)
	{
		// Listeners read the time passed as an NSNumber under DCGraphicEngine_UserInfo_DeltaTime.
		dispatchSignal(DCGraphicEngine_UpdateSignal, this, NSDictionary.dictionaryWithObject(DCGraphicEngine_UserInfo_DeltaTime, new NSNumber(deltaTime)));
	}

	/**
	 * Stops the director and lets go of the view, the scene and the layer; the next attachToView
	 * makes new ones.
	 */
	public void detachAndStop()
	{
		// Unscheduled first so no tick dispatches while the director shuts down; a later
		// attachToView schedules it once more.
		CCScheduler.sharedScheduler().unschedule("tick", this);
		CCDirector.sharedDirector().end();
		if (mGLSurfaceView != null && mGLSurfaceView.getParent() != null)
		{
			((ViewGroup) mGLSurfaceView.getParent()).removeView(mGLSurfaceView);
		}
		mGLSurfaceView = null;
		mScene = null;
		mLayer = null;
	}
}
