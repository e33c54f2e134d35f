/*
 * Base view for screens: a RelativeLayout that, on construction, creates a Handler and subscribes
 * itself to game point and application pause/restart notifications, which arrive as calls to its
 * own public methods. Subclasses assign mGamePointLabel and override the empty hooks.
 * updateGamePointLabel pushes the current point total to that label through the handler, and
 * cleanup drops the subscriptions.
 */
package dy.android.at.longmenpie.engine.dcgt.standardviewcontroller;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dy.android.at.longmenpie.engine.dcgt.RootActivity;
import dy.android.at.longmenpie.engine.gamepointmanager.GamePointManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;
import dy.android.at.longmenpie.engine.sound.SoundEngine;

public class StandardViewController extends RelativeLayout {

	protected RootActivity rootViewController = null;
	protected boolean bViewDidUnloaded;
	protected TextView mGamePointLabel = null;
	
	private Handler mUIThreadHandler;

	public StandardViewController(Context context) {
		super(context);
		inflateView();
		viewFirstLoad();
	}

	public StandardViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
		viewFirstLoad();
	}

	public StandardViewController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflateView();
		viewFirstLoad();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the constructing thread; an override must
	 * still create it, because updateGamePointLabel posts through it.
	 */
	protected void inflateView() {
		mUIThreadHandler = new Handler();
	}

	public void setRootViewController(RootActivity rvc) {
		rootViewController = rvc;
	}
	
	public RootActivity getRootViewController() {
		return rootViewController;
	}
	
	public void viewFirstLoad() {
		// Handlers are given by method name, so these four methods must keep their names and stay
		// public.
		NSNotificationCenter.defaultCenter().addObserver(this, "GamePointDidChangeNotification", "updateGamePointLabel", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "OverAllGamePointDidChangeNotification", "overAllGamePointDidChange", null);

		NSNotificationCenter.defaultCenter().addObserver(this, "ApplicationOnPause", "viewDidDisappear", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "ApplicationOnRestart", "viewWillAppear", null);
		bViewDidUnloaded = false;
	}
	
	public void viewReload() {

	}
	
	/**
	 * Does nothing until a subclass assigns mGamePointLabel; otherwise the text update is posted
	 * so that setText runs on the handler's thread.
	 */
	public void updateGamePointLabel() {
		if (mGamePointLabel != null) {
			mUIThreadHandler.post(new Runnable() {
		        public void run() {
					mGamePointLabel.setText(Integer.toString(GamePointManager.sharedManager().gamePoint()));
		        }
		    });
		}
	}
	
	public void overAllGamePointDidChange() {
		
	}
	
	public void playClickSound() {
		SoundEngine.sharedManager().playSoundEffect("click.wav");
	}
	
	/**
	 * Empty here; it runs on ApplicationOnRestart, and viewDidDisappear runs on
	 * ApplicationOnPause, for subclasses to override.
	 */
	public void viewWillAppear() {
	}
	
	public void viewDidDisappear() {
	}
	
	public void cleanup() {
		// remove all the dependencies from this view
		NSNotificationCenter.defaultCenter().removeObserver(this);
	}
}
