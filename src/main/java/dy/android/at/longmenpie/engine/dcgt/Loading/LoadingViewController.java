/*
 * Inflates the loading layout, then listens for DCTextureManager's preload progress and finish
 * notifications. startPreload begins the work. Each progress notification moves the bar and the
 * label; the finish notification sets both to 100% and asks the root view controller for the stage
 * state. inflateView must run before any notification arrives, since the handlers use the views it
 * finds.
 */
package dy.android.at.longmenpie.engine.dcgt.Loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCTextureManager;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.R;
import dy.android.at.longmenpie.engine.dcgt.standardviewcontroller.StandardViewController;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotification;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;

/**
 * Loading screen: preloads the textures queued in DCTextureManager, shows the progress in its bar
 * and percent label, then goes to the stage.
 */
public class LoadingViewController extends StandardViewController
{
	protected ProgressBar mLoadingBar;
	protected TextView mLoadingLabel;

	public LoadingViewController(Context context)
	{
		super(context);
	}

	public LoadingViewController(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LoadingViewController(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void inflateView()
	{
		super.inflateView();
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(GameSetting.AutoLayout("loadingviewcontroller"), this);

		mLoadingBar = (ProgressBar)findViewById(R.id.loading_bar_view);
		mLoadingLabel = (TextView)findViewById(R.id.loading_bar_label);
		// Both start at 0%, before any notification.
		updateBar(0f);
		updateLabel(0f);

		// The third argument is the handler's method name, so it must change together with
		// texturePreloadProgress or texturePreloadDidFinish.
		NSNotificationCenter.defaultCenter().addObserver(this, DCTextureManager.DCTextureManagerPreloadProgressNotification, "texturePreloadProgress", null);
		NSNotificationCenter.defaultCenter().addObserver(this, DCTextureManager.DCTextureManagerPreloadDidFinishedNotification, "texturePreloadDidFinish", null);
	}

	/**
	 * percent runs from 0 to 1.
	 */
	public void updateBar(float percent)
	{
		// Scales to the bar's maximum and rounds: with a maximum of 100, 0.456 gives 46.
		mLoadingBar.setProgress(Math.round(percent * mLoadingBar.getMax()));
	}

	public void updateLabel(float percent)
	{
		// Math.round gives an int for %d, so 0.456 becomes 45.6, shown rounded as "46%".
		mLoadingLabel.setText(String.format("%d%%", Math.round(percent * 100)));
	}

	public void startPreload()
	{
		DCTextureManager.sharedManager().startPreload();
	}

	public void texturePreloadProgress(NSNotification notification)
	{
		// The percent sits in the notification's user info as an NSNumber under
		// DCTEXTUREMANAGER_USERINFO_PERCENT.
		float percent = ((NSNumber)((NSDictionary)notification.userinfo()).objectForKey(DCTextureManager.DCTEXTUREMANAGER_USERINFO_PERCENT)).floatValue();
		updateBar(percent);
		updateLabel(percent);
	}

	public void texturePreloadDidFinish()
	{
		// Set to 100% whatever the last progress value was.
		updateBar(1f);
		updateLabel(1f);
		// Without a root view controller the screen stays on loading.
		if(rootViewController != null)
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_STAGE_STATE);
	}
}
