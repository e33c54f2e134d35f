/*
 * Builds the main menu view on top of StandardViewController. inflateView inflates the menu
 * layout, wires the start and profile buttons, and fills in the profile button's text. That text
 * stays current because updateCurrentProfileLabel is registered by name with NSNotificationCenter
 * for the profile-change notification. The click handlers play the click sound and then pass a
 * program state or request to rootViewController, and they do nothing while rootViewController is
 * null.
 */
package dy.android.at.longmenpie.engine.dcgt.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.R;
import dy.android.at.longmenpie.engine.dcgt.standardviewcontroller.StandardViewController;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfile;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;

import java.util.HashMap;
import java.util.Map;

public class MenuViewController extends StandardViewController
{
	protected boolean mShowTitle = false;
	protected Button mStartGameButton;

	protected Button mCurProfileButton;


	public MenuViewController(Context context) 
	{
		super(context);
	}

	public MenuViewController(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public MenuViewController(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void inflateView() 
	{
		super.inflateView();
		
		// The handler is given as a method-name string, so renaming updateCurrentProfileLabel
		// silently stops the label updates. Registration happens before the layout is inflated.
		NSNotificationCenter.defaultCenter().addObserver(this, "CurrentProfileDidChangeNotification", 
				"updateCurrentProfileLabel", null);

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// GameSetting.AutoLayout resolves the layout resource from this name. Inflating with this
		// view as root attaches the views, so the findViewById lookups below only find the buttons
		// after this line.
		inflater.inflate(GameSetting.AutoLayout("menuviewcontroller"), this);
		
		// init the start game button
		mStartGameButton = (Button)findViewById(R.id.ui_menu_start_btn);
		mStartGameButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				newGameOnClick();
			}
		});
		
		
		// init the current profile button
		mCurProfileButton = (Button)findViewById(R.id.ui_menu_profile_btn);
		mCurProfileButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				
			}
		});
		
		// Called directly once so the button shows the current profile before any change
		// notification arrives.
		updateCurrentProfileLabel();
		
		Map<String, String> para = new HashMap<String, String>();
		para.put("Number Of Profile", String.format("%d", DCProfileManager.sharedManager().getAllProfiles().size()));
	}

	public void updateCurrentProfileLabel()
	{
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if(profile != null)
		{
			// The level is stored as a string in the profile's dictionary and defaults to "1" when
			// absent. A non-numeric stored value makes parseInt throw NumberFormatException.
			int level = Integer.parseInt((String)profile.dict().objectForKey("Level", "1"));
			// The observer is registered before mCurProfileButton is assigned, so a notification can
			// arrive while it is still null. Example text: "Ann Lv3 (ID:2)".
			if(mCurProfileButton != null)
				mCurProfileButton.setText(profile.name+ " Lv" + level +" (ID:" + profile.index + ")");
		}
		else
		{
			if(mCurProfileButton != null)
				mCurProfileButton.setText("No profile");
		}
	}
	
	protected void newGameOnClick()
	{
		if(rootViewController != null)
		{
			playClickSound();
			// A new game moves straight to the map state.
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_MAP_STATE);
		}
	}

	protected void resumeOnClick()
	{
		if(rootViewController != null)
		{
			playClickSound();
			// Resume goes to the loading state rather than the map state used by newGameOnClick.
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_LOADING_STATE);
		}
	}

	protected void achievementsOnClick()
	{
		if(rootViewController != null)
		{
			playClickSound();
			// Unlike the state changes above, this hands control to rootViewController's
			// achievements display.
			rootViewController.showAchievements();
		}
	}

}
