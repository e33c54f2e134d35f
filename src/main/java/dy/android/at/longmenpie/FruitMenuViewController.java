/*
 * Main menu view for the game. When inflated it looks up the menu buttons, restores the music and
 * sound-effect switches from DataManager and starts the looping title track. It then runs a login
 * bonus: the day number of the first launch is kept in a dictionary inside the system profile, and
 * game points are granted on the first launch and on the second, third and fourth calendar day
 * after it. Whether a profile has a current stage decides if Resume or New Game is shown, and
 * starting a game sets that stage entry and moves the root activity to the loading state. Overlays
 * such as the settings panel are added over the menu and removed later through a Handler made in
 * inflateView, so inflateView must run before any show or hide path.
 */
package dy.android.at.longmenpie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import df.util.enjoysrc.EnjoyLongmenpieUtil;
import df.util.enjoysrc.EnjoyMenuViewController;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.R;
import dy.android.at.longmenpie.engine.dcgt.RootActivity;
import dy.android.at.longmenpie.engine.dcgt.storage.DataManager;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfile;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCSystemProfile;
import dy.android.at.longmenpie.engine.gamepointmanager.GamePointManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyManager;
import dy.android.at.longmenpie.engine.sound.SoundEngine;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class FruitMenuViewController extends EnjoyMenuViewController {
	
	/**
	 * DataManager keys for the two sound switches. inflateView reads them with a default of true,
	 * and settingButtonOnClick writes both after every toggle.
	 */
	public static final String BGM_ENABLE_KEY = "BGM_ENABLE_KEY";
	public static final String SFX_ENABLE_KEY = "SFX_ENABLE_KEY";
	
	private TextView iEnterNameTextField;
	protected Button iSettingButton;
	protected Button iHelpButton;
	protected Button iAchievementsButton;
	protected Button iGetPetPointButton;
	protected Button iMoreAppsButton;
	protected Button iProfileButton;
	protected Button iNewGameButton;
	protected Button iResumeButton;
	
	/**
	 * Root of the settings panel. It stays null until showSettingView inflates it and becomes null
	 * again once the posted removal runs, so it also serves as the flag that stops the panel being
	 * added twice.
	 */
	ViewGroup iSettingView;
	/**
	 * Current music and sound-effect switches. They are loaded from DataManager in inflateView and
	 * always written back together with the SoundEngine state.
	 */
	protected boolean bBgmEnable;
	protected boolean bSfxEnable;
	private Button iSettingMusicOnButton;
	private Button iSettingMusicOffButton;
	private ImageView iSettingMusicOnImage;
	private ImageView iSettingMusicOffImage;
	private Button iSettingSoundOnButton;
	private Button iSettingSoundOffButton;
	private ImageView iSettingSoundOnImage;
	private ImageView iSettingSoundOffImage;
	private Button iSettingCloseButton;
	private ViewGroup iPopupView;
	private ViewGroup iSettingNotification;
	private Button iSettingCSButton;
	
	ViewGroup iHelpView;
	/**
	 * One-based help page number, kept between 1 and 9 by the left and right handlers.
	 */
	int curHelpPage;
	private Button iHelpLeftButton;
	private Button iHelpRightButton;
	private ImageView iHelpPage;
	private Button iHelpCloseButton;
	private TextView iHelpDesc1;
	private TextView iHelpDesc2;
	
	/**
	 * Handler created in inflateView on the thread that runs it. View removals and the bonus
	 * dialogs are posted to it so they run after the current call returns.
	 */
	private Handler mUIThreadHandler;
	
	protected boolean showingHelp;
	
	public FruitMenuViewController(Context context) {
		super(context);
	}
	
	public FruitMenuViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FruitMenuViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// 初回ログインでもらえる無料ＰＰ20の定数
	private final String beginningFreeCoins = "beginningFreeCoins20";
	// 初回ログイン日
	private final String firstLoginDateKey = "firstLoginDateKey";
	// 二日目にもらえる無料ＰＰ
	private final String day2FreeCoins = "Day2FreeCoins10";
	// 三日目にもらえる無料ＰＰ
	private final String day3FreeCoins = "Day3FreeCoins10";
	// 四日目にもらえる無料ＰＰ
	private final String day4FreeCoins = "Day4FreeCoins10";
	// CoinBonusデータの保存キー
	private final String coinBonusDataKey = "CoinBonusData";
	// 2日目のプロモーションプレゼントキー
	private final String day2PPAKey = "Day2PPAKey";
	// 3日目のプロモーションプレゼントキー
	private final String day3PPAKey = "Day3PPAKey";
	// 4日目のプロモーションプレゼントキー
	private final String day4PPAKey = "Day4PPAKey";
	
	private final String updatePopUpKey = "v1.1.0_updatePopUpShown";
	private Button iUpdatePopUpCloseBtn;
	/**
	 * Set elsewhere in the class hierarchy. hideUpdatePopUpView hides it and then removes and
	 * clears it.
	 */
	private ViewGroup iUpdatePopUpView;
	
	@Override
	protected void inflateView() {
		super.inflateView();
		
		// Must exist before anything is posted, and the bonus dialogs below are posted from this
		// same method.
		mUIThreadHandler = new Handler();
		
		mGamePointLabel = (TextView)findViewById(R.id.ui_menu_pp_label);
		updateGamePointLabel();

		iSettingButton = (Button)findViewById(R.id.ui_menu_setting_btn);
		
		iHelpButton = (Button)findViewById(R.id.ui_menu_help_btn);
		
		iAchievementsButton = (Button)findViewById(R.id.ui_menu_ach_btn);
		// The achievements and more-apps buttons are hidden on every inflation.
		iAchievementsButton.setVisibility(GONE);
		
		{
			iMoreAppsButton = (Button)findViewById(R.id.ui_menu_moreapps_btn);
			iMoreAppsButton.setVisibility(GONE);
		}
		
		// This button id comes from a different R class than the other menu ids.
		iProfileButton = (Button)findViewById(dy.android.at.longmenpie.qxkz.dydxmod.R.id.ui_menu_profile_btn);
		
		iResumeButton = (Button)findViewById(R.id.ui_menu_resume_btn);
		
		// The default of true means a fresh install starts with both music and effects on.
		bBgmEnable = DataManager.getBoolForKey(BGM_ENABLE_KEY, true);
		bSfxEnable = DataManager.getBoolForKey(SFX_ENABLE_KEY, true);
		
		// The stored switches reach SoundEngine before the title track is started. The track then
		// plays at full volume and loops.
		SoundEngine.sharedManager().enableMusicTrack(bBgmEnable);
		SoundEngine.sharedManager().enableSound(bSfxEnable);
		SoundEngine.sharedManager().playMusicTrack("MyCarSalon_Title_v1.1.mp3");
		SoundEngine.sharedManager().setVolumeMusicTrack(1.0f);
		
		SoundEngine.sharedManager().setMusicTrackLoop(true);
		
		showingHelp = false;
		
		// 游戏金币免费活动
		DCSystemProfile SysProfile = null;
		// The coin-bonus dictionary lives in the system profile, so it is shared by all player
		// profiles. If the system profile has no entry yet, an empty dictionary is used and
		// written back on the first save.
		SysProfile = DCProfileManager.sharedManager().getSystemProfile();
		NSMutableDictionary bonusDict = null;
		if( SysProfile != null ) {
			bonusDict = (NSMutableDictionary)SysProfile.dict().getData(coinBonusDataKey);
			if( bonusDict == null ) {
				bonusDict = new NSMutableDictionary();
			}
		}
		// 初回ログインの場合、beginningFreeCoins20 はnull
		if(bonusDict.getData(beginningFreeCoins) == null ) {
			// 初回ログイン日の保存が存在しない場合、保存する
			if( bonusDict.getData(firstLoginDateKey) == null ) {
		    	// The first-login day is local midnight in epoch milliseconds divided by 86400000,
		    	// a whole-day count. For example, a midnight of 172800000 ms gives day 2.
		    	Calendar firstLogin = Calendar.getInstance();
		    	Date now = new Date();
		    	firstLogin.setTime(now);
		    	firstLogin.set(Calendar.HOUR_OF_DAY,  0);
		    	firstLogin.set(Calendar.MINUTE, 0);
		    	firstLogin.set(Calendar.SECOND, 0);
		    	firstLogin.set(Calendar.MILLISECOND, 0);
				// The day count is stored as a string, which is why it is read back below with
				// Long.parseLong.
				bonusDict.setObject(Long.toString( firstLogin.getTimeInMillis() / 86400000L ), firstLoginDateKey);
			}
			
			// Grants 20 points once on the first launch. Setting the marker key afterwards keeps
			// later inflations from granting it again.
			GamePointManager.sharedManager().addGamePoint(20);
			//プロファイルを書き込む
			bonusDict.setObject(new NSNumber(1.0), beginningFreeCoins);
			// Puts the dictionary back into the system profile before saving, which matters when
			// the dictionary was newly created above.
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		// Works out today's day number the same way as the stored first-login day, so the two can
		// be subtracted directly.
		Calendar firstLogin = Calendar.getInstance();
    	firstLogin.setTime(new Date());
    	firstLogin.set(Calendar.HOUR_OF_DAY,  0);
    	firstLogin.set(Calendar.MINUTE, 0);
    	firstLogin.set(Calendar.SECOND, 0);
    	firstLogin.set(Calendar.MILLISECOND, 0);
    	long current = firstLogin.getTimeInMillis() / 86400000L;
    	// Stays 0 when no first-login day is stored. The day difference then equals the whole day
    	// count, so no day-2 to day-4 branch matches.
    	long firstloginLong = 0;
		if( bonusDict.getData( firstLoginDateKey ) != null ) {
			firstloginLong = Long.parseLong((String)bonusDict.getData( firstLoginDateKey )); 
		}
		System.out.println("firstLogin = " + Long.toString(firstloginLong) + " current = " + Long.toString(current));
		// day2FreeCoins無しの場合、二日目のコインが送られてない、送る
		if( bonusDict.getData(day2FreeCoins) == null && current - firstloginLong == 1 ) {
			GamePointManager.sharedManager().addGamePoint(10);
			//プロファイルを書き込む
			bonusDict.setObject(new NSNumber(1.0), day2FreeCoins);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			// ユーザーへのダイアログを作成
			mUIThreadHandler.post( new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(rootViewController);
					builder.setTitle( getContext().getString(R.string.ui_dailybonus_title) )
						   .setMessage(String.format(getContext().getString(R.string.ui_dailybonus_content), 10, GamePointManager.sharedManager().nameByPoint(10)))
						   .setPositiveButton("确定",
				        		   new DialogInterface.OnClickListener() {
				        			   // The listener does nothing; the positive button only
				        			   // closes the dialog.
				        			   public void onClick(DialogInterface dialog,int which) {
				        			   }
				        	   });
					builder.create().show();
				}
			});
		}
		// day3FreeCoins無しの場合、三日目のコインが送られてない、送る
		if( bonusDict.getData(day3FreeCoins) == null && current - firstloginLong == 2 ) {
			GamePointManager.sharedManager().addGamePoint(10);
			//プロファイルを書き込む
			bonusDict.setObject(new NSNumber(1.0), day3FreeCoins);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			// ユーザーへのダイアログを作成
			mUIThreadHandler.post( new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(rootViewController);
					builder.setTitle( getContext().getString(R.string.ui_dailybonus_title))
						   .setMessage(String.format(getContext().getString(R.string.ui_dailybonus_content), 10, GamePointManager.sharedManager().nameByPoint(10)))
						   .setPositiveButton("确定",
				        		   new DialogInterface.OnClickListener() {
				        			   public void onClick(DialogInterface dialog,int which) {
				        			   }
				        	   });
					builder.create().show();
				}
			});
		}
		// day4FreeCoins無しの場合、四日目のコインが送られてない、送る
		if( bonusDict.getData(day4FreeCoins) == null && current - firstloginLong == 3 ) {
			GamePointManager.sharedManager().addGamePoint(10);
			//プロファイルを書き込む
			bonusDict.setObject(new NSNumber(1.0), day4FreeCoins);
			// The day-4 grant also sets the after4day marker in the same save.
			bonusDict.setObject(new NSNumber(1.0), "after4day");
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			// ユーザーへのダイアログを作成
			mUIThreadHandler.post( new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(rootViewController);
					builder.setTitle( getContext().getString(R.string.ui_dailybonus_title))
						   .setMessage(String.format(getContext().getString(R.string.ui_dailybonus_content), 10, GamePointManager.sharedManager().nameByPoint(10)))
						   .setPositiveButton("确定",
				        		   new DialogInterface.OnClickListener() {
				        			   public void onClick(DialogInterface dialog,int which) {
				        			   }
				        	   });
					builder.create().show();
				}
			});
		}
		// day2PPAKey無しの場合、２日目のプロモーションプレゼントキーを記録する
		if( bonusDict.getData(day2PPAKey) == null && current - firstloginLong == 1 ) {
			//プロファイルを書き込む
			bonusDict.setObject(new NSNumber(1.0), day2PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		// day3PPAKey無しの場合、３日目のプロモーションプレゼントキーを記録する
		if( bonusDict.getData(day3PPAKey) == null && current - firstloginLong == 2 ) {
			//プロファイルを書き込む
			bonusDict.setObject(new NSNumber(1.0), day3PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		// day4PPAKey無しの場合、４日目のプロモーションプレゼントキーを記録する
		if( bonusDict.getData(day4PPAKey) == null && current - firstloginLong == 3 ) {
			//プロファイルを書き込む
			bonusDict.setObject(new NSNumber(1.0), day4PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		// プレゼントが１の場合、何もしない
		if( bonusDict.getData(day2PPAKey) != null && bonusDict.getNSNumber(day2PPAKey).intValue() == 1 ) {
		}
		
		if( bonusDict.getData(day3PPAKey) != null && bonusDict.getNSNumber(day3PPAKey).intValue() == 1) {
		}
		
		if( bonusDict.getData(day4PPAKey) != null && bonusDict.getNSNumber(day4PPAKey).intValue() == 1) {
		}
		
		// 四日目以降の場合、after4dayを記録する
		if( current - firstloginLong > 3 ) {
			bonusDict.setObject(new NSNumber(1.0), "after4day");
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
	}
	
	@Override
	public void setRootViewController(RootActivity rootViewController) {
		// Hands the activity to the superclass. The other methods here read it as
		// rootViewController for dialogs, inflation and program-state changes.
		super.setRootViewController(rootViewController);
		DCSystemProfile SysProfile = null;
		SysProfile = DCProfileManager.sharedManager().getSystemProfile();
		NSMutableDictionary bonusDict = null;
		if( SysProfile != null ) {
			bonusDict = (NSMutableDictionary)SysProfile.dict().getData( "updatePopUpDict" );
		}
	}
	
	@Override
	public void updateGamePointLabel()
	{
		// Leaves all of the label update to the superclass.
		super.updateGamePointLabel();
	}
	
	@Override
	public void updateCurrentProfileLabel()
	{
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		// The new-game button field is assigned only here, and both buttons are looked up again on
		// every call.
		iNewGameButton = (Button)findViewById(dy.android.at.longmenpie.qxkz.dydxmod.R.id.ui_menu_start_btn);
		iResumeButton = (Button)findViewById(R.id.ui_menu_resume_btn);
		
		if(profile != null)
		{
			mCurProfileButton.setText(profile.name);
			// A currentStageDNAID entry means a game was started, and startGame sets it. In that
			// case only Resume is visible and enabled; otherwise only New Game is.
			if(profile.dict().objectForKey("currentStageDNAID") != null)
			{
				iResumeButton.setEnabled(true);
				iNewGameButton.setEnabled(false);
				iResumeButton.setVisibility(View.VISIBLE);
				iNewGameButton.setVisibility(View.GONE);
			}
			else
			{
				iResumeButton.setEnabled(false);
				iNewGameButton.setEnabled(true);
				iResumeButton.setVisibility(View.GONE);
				iNewGameButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// With no current profile, the label asks the player to create one and New Game is
			// offered.
			mCurProfileButton.setText(getContext().getString(R.string.ui_profile_createprofile));
			iResumeButton.setEnabled(false);
			iNewGameButton.setEnabled(true);
			iResumeButton.setVisibility(View.GONE);
			iNewGameButton.setVisibility(View.VISIBLE);
		}		
	}	
	
	final void settingOnClick()
	{
		// Plays the click before the panel appears. Calling this again while the panel is up only
		// refreshes the toggles.
		playClickSound();
		showSettingView();
	}

	@Override
	protected void newGameOnClick()
	{
		SoundEngine.sharedManager().playSoundEffect("confirm.ogg");
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		
		if(true)
		{
			// Makes sure a default profile is current, so startGame has a profile to mark.
			EnjoyLongmenpieUtil.setDefaultProfile();
			startGame();
		}
		else
		{
			showEnterNameView();
		}
	}
	
	@Override
	protected void resumeOnClick() {
		SoundEngine.sharedManager().playSoundEffect("confirm.ogg");
		// Plays the confirm effect, then leaves the resume behaviour to the superclass.
		super.resumeOnClick();
	}
	
	private void showEnterNameView() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is chosen through GameSetting.AutoLayout by name, and the dialog's view is
		// built here each time.
		iPopupView = (ViewGroup) inflater.inflate(
				GameSetting.AutoLayout("profile_dialog"), null);

		iEnterNameTextField = (EditText) iPopupView
				.findViewById(R.id.ui_profile_edit_text);
		iEnterNameTextField.setText(GameSetting.getContext().getString(
				R.string.ui_entername_newprofile));
		// The placeholder name is selected on focus, so typing replaces it.
		iEnterNameTextField.setSelectAllOnFocus(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getContext().getString(
				R.string.ui_entername_enternewname));
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String name = iEnterNameTextField.getText().toString();
				// String.matches treats the placeholder text as a regular expression matched
				// against the whole name. A name equal to the placeholder is rejected.
				if (name.matches(getContext().getString(
						R.string.ui_entername_newprofile))) {
					Toast toast = Toast.makeText(getContext(),
							getContext()
									.getString(
											R.string.ui_entername_customname),
							1000);
					toast.show();

					// On rejection the dialog closes without creating a profile; the player has to
					// open it again.
					dialog.dismiss();

					return;
				} else if (name.length() == 0) {
					Toast toast = Toast
							.makeText(
									getContext(),
									getContext()
											.getString(
													R.string.ui_entername_emptyname),
									1000);
					toast.show();

					dialog.dismiss();

					return;
				}
				// The new profile is named, timestamped and saved before it becomes the current
				// profile.
				DCProfile profile = DCProfileManager.sharedManager()
						.createProfile();
				profile.name = name;

				profile.setLastUpdatedDateNow();
				DCProfileManager.sharedManager().saveAllProfiles();
				DCProfileManager.sharedManager().setCurrentProfileIndex(
						profile.index);
				// The change notification is sent only if the new index actually became the
				// current one.
				if (profile != null
						&& profile.index == DCProfileManager.sharedManager()
								.getCurrentProfileIndex()) {
					DCProfileManager.sharedManager()
							.sendCurrentProfileDidChangeNotification();
				}

				dialog.dismiss();
				// Runs after the dialog is dismissed, and marks the new current profile as having
				// a stage.
				startGame();
			}
		});
		builder.setView(iPopupView);
		builder.show();
	}

	private void hideEnterNameView() {

		if (iPopupView != null) {
			// Two-step exit: grow from 1 to 1.2 over 100 ms, then shrink from 1.2 to 0 over 200
			// ms. The view is released after the second step, about 300 ms in all.
			Animation scale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f);
			scale.setDuration(100);
			scale.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {

					Animation scaleOut = new ScaleAnimation(1.2f, 0f, 1.2f, 0f);
					scaleOut.setDuration(200);

					scaleOut.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							releaseEnterNameView();
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});
					iPopupView.startAnimation(scaleOut);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			iPopupView.startAnimation(scale);
		}
	}

	private void releaseEnterNameView() {
		// Removal is posted to the handler rather than done inside the animation callback. The
		// null check allows repeated release calls.
		mUIThreadHandler.post(new Runnable() {
			public void run() {
				if (iPopupView != null) {
					removeView(iPopupView);
					iPopupView = null;
				}
			}
		});
	}

	private void enterNameCancelOnClick() {
		playClickSound();
		hideEnterNameView();
	}

	private void enterNameDidFinish() {
		// Unlike the dialog's OK path, this does no name checks, sets no update time and sends no
		// change notification.
		DCProfile profile = DCProfileManager.sharedManager().createProfile();
		profile.name = iEnterNameTextField.getText().toString();
		DCProfileManager.sharedManager().saveAllProfiles();
		DCProfileManager.sharedManager().setCurrentProfileIndex(profile.index);

		startGame();
	}

	private void startGame() {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if (profile != null) {
			// Setting this entry makes updateCurrentProfileLabel show Resume from now on. The
			// profile is saved before the state change is requested.
			profile.dict().setObjectForKey(new NSNumber(1.0), "currentStageDNAID");
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		// Without a root activity, only the profile is updated and no state change happens.
		if (rootViewController != null) {
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_LOADING_STATE);
		}
		
	}

	private void showSettingView() {
		if (iSettingView == null) {
			// Inflated with this view as the parent for layout parameters but not attached, then
			// added once below with centred parameters.
			iSettingView = (ViewGroup) ((LayoutInflater)rootViewController.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fruitsettingview, this, false);
					
			iSettingMusicOffImage = (ImageView) iSettingView.findViewById(R.id.ui_setting_music_off_image);
			iSettingMusicOnImage = (ImageView) iSettingView.findViewById(R.id.ui_setting_music_on_image);
			iSettingSoundOffImage = (ImageView) iSettingView.findViewById(R.id.ui_setting_sfx_off_image);
			iSettingSoundOnImage = (ImageView) iSettingView.findViewById(R.id.ui_setting_sfx_on_image);
					
			iSettingCloseButton = (Button) iSettingView.findViewById(R.id.ui_setting_close_btn);
			iSettingCloseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					settingCloseOnClick();
				}
			});
			
			iSettingMusicOnButton = (Button) iSettingView.findViewById(R.id.ui_setting_music_on);
			iSettingMusicOnButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					settingButtonOnClick(v);
				}
			});

			iSettingMusicOffButton = (Button) iSettingView.findViewById(R.id.ui_setting_music_off);
			iSettingMusicOffButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					settingButtonOnClick(v);
				}
			});

			iSettingSoundOnButton = (Button) iSettingView.findViewById(R.id.ui_setting_sfx_on);
			iSettingSoundOnButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					settingButtonOnClick(v);
				}
			});

			iSettingSoundOffButton = (Button) iSettingView.findViewById(R.id.ui_setting_sfx_off);
			iSettingSoundOffButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					settingButtonOnClick(v);
				}
			});
			
			iSettingCSButton = (Button) iSettingView.findViewById(R.id.ui_setting_CS_btn);
			iSettingCSButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					rootViewController.showCustomerServiceReport();					
				}
			});
			
			iSettingNotification = (ViewGroup) iSettingView.findViewById(R.id.ui_setting_notification);
			// The notification area of the panel is always hidden.
			iSettingNotification.setVisibility(GONE);
			
			RelativeLayout.LayoutParams lp
			= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
											  ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(iSettingView, lp);
		}
		
		// The toggles are refreshed on every show so they match the current switches.
		updateSettingButton();
	}
	
	private void hideSettingView() {
		releaseSettingView();
	}
	
	final void releaseSettingView() {
    	// The field is cleared only when the runnable runs. A show call made before then still
    	// sees the old panel and does not inflate a second one.
    	mUIThreadHandler.post( new Runnable() {
            public void run()
            {
            	if(iSettingView != null) {
            		removeView(iSettingView);
            		iSettingView = null;
            	}
            }
        });
    }
	
	private void updateSettingButton() {
		// For each channel, exactly one pair of button and image is visible. The visible button is
		// the one that flips that switch to the other state.
		if(bBgmEnable) {
			iSettingMusicOnButton.setVisibility(VISIBLE);
			iSettingMusicOnImage.setVisibility(VISIBLE);
			iSettingMusicOffButton.setVisibility(GONE);
			iSettingMusicOffImage.setVisibility(GONE);
		} else {
			iSettingMusicOnButton.setVisibility(GONE);
			iSettingMusicOnImage.setVisibility(GONE);
			iSettingMusicOffButton.setVisibility(VISIBLE);
			iSettingMusicOffImage.setVisibility(VISIBLE);
		}
        
		if(bSfxEnable) {
			iSettingSoundOnButton.setVisibility(VISIBLE);
			iSettingSoundOnImage.setVisibility(VISIBLE);
			iSettingSoundOffButton.setVisibility(GONE);
			iSettingSoundOffImage.setVisibility(GONE);
		} else {
			iSettingSoundOnButton.setVisibility(GONE);
			iSettingSoundOnImage.setVisibility(GONE);
			iSettingSoundOffButton.setVisibility(VISIBLE);
			iSettingSoundOffImage.setVisibility(VISIBLE);
		}	
	}

	private void settingCloseOnClick() {
		playClickSound();
		hideSettingView();
	}
	
	private void settingButtonOnClick(View sender) {
		// Senders are matched by identity. For example, with music on, tapping the visible
		// on-button sets bBgmEnable to false, and the off pair is shown after the refresh.
		if (sender == iSettingMusicOnButton) {
			playClickSound();
			bBgmEnable = false;
		} else if (sender == iSettingMusicOffButton) {
			playClickSound();
			bBgmEnable = true;
		} else if (sender == iSettingSoundOnButton) {
			playClickSound();
			bSfxEnable = false;
		} else if (sender == iSettingSoundOffButton) {
			playClickSound();
			bSfxEnable = true;
		}
		updateSettingButton();
		
		// Both switches are saved and applied after every click, even when only one of them
		// changed.
		DataManager.setBoolForKey(BGM_ENABLE_KEY, bBgmEnable);
		SoundEngine.sharedManager().enableMusicTrack(bBgmEnable);
		DataManager.setBoolForKey(SFX_ENABLE_KEY, bSfxEnable);
		SoundEngine.sharedManager().enableSound(bSfxEnable);
	}
	
	private void showHelpView() {
	}
	
	private void hideHelpView() {
		releaseHelpView();
	}

	final void releaseHelpView() {
    	// Same deferred removal as the settings panel; iHelpView stays set until the runnable
    	// runs.
    	mUIThreadHandler.post( new Runnable() {
            public void run()
            {
            	if(iHelpView != null) {
            		removeView(iHelpView);
            		iHelpView = null;
            	}
            }
        });
    }
	
	
	private void updateHelpPage() {
		// The left arrow is disabled on page 1 and the right arrow on page 9, matching the limits
		// in the click handlers.
		if (curHelpPage == 1) {
			iHelpLeftButton.setEnabled(false);
		} else {
			iHelpLeftButton.setEnabled(true);
		}
			
		if (curHelpPage == 9) {
			iHelpRightButton.setEnabled(false);
		} else {
			iHelpRightButton.setEnabled(true);
		}
		
		// Both descriptions are hidden first, so a page with fewer entries does not show text left
		// over from the previous page.
		iHelpDesc1.setVisibility(View.INVISIBLE);
		iHelpDesc2.setVisibility(View.INVISIBLE);
		// For example, page 3 reads the entry at DNADict/HelpPage/3 from DialogueDNA.plist and
		// loads help_step3.png.
		NSDictionary pageDict = (NSDictionary)PrettyManager.sharedManager().getDNADict("DialogueDNA.plist")
					.getData(String.format("DNADict/HelpPage/%d", curHelpPage));
		
		// A count of 1 shows only the first description; a count of 0 leaves both hidden.
		if (pageDict.count() >= 1) {
			iHelpDesc1.setText(String.format("%s", pageDict.getData("1/desc")));
			iHelpDesc1.setVisibility(View.VISIBLE);
		}
		
		if (pageDict.count() >= 2) {
			iHelpDesc2.setText(String.format("%s", pageDict.getData("2/desc")));
			iHelpDesc2.setVisibility(View.VISIBLE);
		}
		
		String imageName = String.format("help_step%d.png", curHelpPage);
		
		try {
			BitmapDrawable helpImg = new BitmapDrawable(getResources(),
					getContext().getAssets().open(GameSetting.getAssetPath("image", imageName)));
			helpImg.setGravity(Gravity.FILL);
			iHelpPage.setImageDrawable(helpImg);
			iHelpPage.setScaleType(ImageView.ScaleType.FIT_XY);
			iHelpPage.invalidate();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	final void HelpLeftOnClick() {
		// The click sound plays only when the page changes, but the page is redrawn either way.
		if (curHelpPage > 1) {
			playClickSound();
			curHelpPage--;
		}
		updateHelpPage();
	}
	
	final void HelpRightOnClick() {
		if (curHelpPage < 9) {
			playClickSound();
			curHelpPage++;
		}
		updateHelpPage();
	}
	
	final void HelpCloseOnClick() {
		playClickSound();
		hideHelpView();
	}

	final void HelpButtonOnClick() {
		playClickSound();
		showHelpView();
	}
	
	public void hideUpdatePopUpView()
	{
		// Hidden at once so it disappears immediately; removal from this layout and clearing of
		// the field happen in the posted runnable.
		iUpdatePopUpView.setVisibility(View.GONE);
		mUIThreadHandler.post( new Runnable() {
            public void run()
            {
            	if(iUpdatePopUpView != null) {
            		removeView(iUpdatePopUpView);
            		iUpdatePopUpView = null;
            	}
            }
        });
	}

}
