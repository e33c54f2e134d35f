/*
 * Robolectric tests that drive the main menu from launch: points granted on the first and on later
 * days, exit prompts, the help, about and more screens, option switches, the shop and the end of
 * the trial. They use GameTestSupport's launch, click, touch, run, waitFor and state helpers.
 * Billing answers are forced with CarrierBilling.setPaidAnswerForTest and set back to unpaid
 * before and after every test, so a paid answer never carries into another test. Dialog buttons
 * and billing replies run from main-looper messages, so the helpers idle the looper after
 * pressing.
 */
package df.util.enjoysrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import billing.CarrierBilling;

import df.util.android.PreferenceUtil;

import dy.android.at.longmenpie.GameTestSupport;
import dy.android.at.longmenpie.MyCarSalonActivity;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.storage.DataManager;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfile;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.gamepointmanager.GamePointManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableDictionary;
import dy.android.at.longmenpie.engine.sound.SoundEngine;
import dy.android.at.longmenpie.qxkz.dydxmod.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fixed landscape screen of 800 by 480 dp at mdpi keeps the view positions stable, and the touch
 * test depends on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuTest extends GameTestSupport {

	@Before
	public void setUp() throws Exception {
		CarrierBilling.setPaidAnswerForTest(false);
	}

	@After
	public void tearDown() {
		CarrierBilling.setPaidAnswerForTest(false);
	}

	@Test
	public void menuShowsOverBaseMenuAndFirstLaunchGrantsPoints() throws Exception {
		launch();
		View panel = activity.findViewById(R.id.enjoyit_main_menu);
		View baseStart = activity.findViewById(R.id.ui_menu_start_btn);
		assertTrue(panel.isShown());
		assertNotNull(baseStart);
		// A first launch grants 20 points, both in the live manager and in the saved system
		// profile.
		assertEquals(20, GamePointManager.sharedManager().gamePoint());
		assertEquals(20, DCProfileManager.sharedManager().getSystemProfile().gamePoint);
		// A tap on the base menu's start button lands on the panel: no state change, no loading.
		int[] at = new int[2];
		baseStart.getLocationInWindow(at);
		// The touch goes to the decor view at the centre of the base start button, so it reaches
		// whichever view is on top at that point.
		touch(activity.getWindow().getDecorView(), at[0] + baseStart.getWidth() / 2, at[1] + baseStart.getHeight() / 2);
		// Half a second of run time gives any state change from the touch a chance to happen
		// before the check.
		run(500);
		assertEquals(PROGRAM_STATE.PROGRAM_TITLE_STATE, activity.getCurrentProgramState());
	}

	@Test
	public void titleMusicFollowsSavedSwitches() throws Exception {
		// Music is switched off in the preference file named after MyCarSalonActivity before
		// launch. The launch must carry that into the engine, while the effects switch, which is
		// not set, stays on.
		RuntimeEnvironment.getApplication().getSharedPreferences(MyCarSalonActivity.class.getName(), 0).edit()
				.putBoolean("BGM_ENABLE_KEY", false).commit();
		launch();
		// getField reads the engine's private flags by reflection.
		assertFalse((Boolean) getField(SoundEngine.sharedManager(), "mMusicEnabled"));
		assertTrue((Boolean) getField(SoundEngine.sharedManager(), "mSoundEnabled"));
	}

	@Test
	public void secondDayLaunchGrantsTenOnce() throws Exception {
		launch();
		NSMutableDictionary bonus = (NSMutableDictionary) DCProfileManager.sharedManager().getSystemProfile()
				.dict().getData("CoinBonusData");
		// today() counts days since the epoch, so today() - 1 backdates the first login by one
		// day; it is stored as a decimal string.
		bonus.setObject(Long.toString(today() - 1), "firstLoginDateKey");
		DCProfileManager.sharedManager().saveAllProfiles();
		// Relaunching after a backdated login should add 10 to the 20 and show the daily bonus
		// dialog.
		relaunch();
		assertEquals(30, GamePointManager.sharedManager().gamePoint());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals(activity.getString(R.string.ui_dailybonus_title), shadowOf(notice).getTitle().toString());
		// A second relaunch on the same day must leave the total at 30.
		relaunch();
		assertEquals(30, GamePointManager.sharedManager().gamePoint());
	}

	@Test
	public void backKeyAsksAndOkFinishes() throws Exception {
		launch();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The back key opens the exit prompt with the bonus message instead of closing the
		// activity.
		assertEquals(activity.getString(R.string.ui_exit_msg_bonus), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void quitButtonAsksAndFinishes() throws Exception {
		launch();
		click(R.id.enjoyit_button_quit);
		// Cancel keeps the activity; a second prompt answered with OK finishes it.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		click(R.id.enjoyit_button_quit);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void infoScreensOpenAndReturn() throws Exception {
		launch();
		// Parallel arrays: button i must start screen i.
		int[] buttons = { R.id.enjoyit_button_help, R.id.enjoyit_button_about, R.id.enjoyit_button_more };
		Class<?>[] screens = { EnjoyLongmenpieHelp.class, EnjoyLongmenpieAbout.class, EnjoyLongmenpieMore.class };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			// openStarted checks the started intent and builds that screen, so the return button
			// can be tested on a live activity.
			EnjoyLongmenpieBase screen = openStarted(screens[i]);
			screen.returnImageButton.performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void optionSwitchesAreSavedAndReachSoundEngine() throws Exception {
		launch();
		click(R.id.enjoyit_button_option);
		EnjoyLongmenpieBase setting = openStarted(EnjoyLongmenpieSetting.class);
		List<ImageButton> buttons = imageButtons(setting.baseRelativeLayout, new ArrayList<ImageButton>());
		// return button, then music and sound
		buttons.get(1).performClick();
		// Each getBoolForKey default is the opposite of the expected value, so the assertion
		// passes only if the key was actually written.
		assertFalse(DataManager.getBoolForKey("BGM_ENABLE_KEY", true));
		assertFalse((Boolean) getField(SoundEngine.sharedManager(), "mMusicEnabled"));
		buttons.get(2).performClick();
		assertFalse(DataManager.getBoolForKey("SFX_ENABLE_KEY", true));
		assertFalse((Boolean) getField(SoundEngine.sharedManager(), "mSoundEnabled"));
		// A second tap on the music switch turns it back on.
		buttons.get(1).performClick();
		assertTrue(DataManager.getBoolForKey("BGM_ENABLE_KEY", false));
		setting.returnImageButton.performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void shopUnpaidAddsNothingPaidAddsCoins() throws Exception {
		launch();
		int money = EnjoyLongmenpieUtil.getGameMoney();
		click(R.id.enjoyit_button_shop);
		Dialog shop = ShadowDialog.getLatestDialog();
		assertTrue(shop.isShowing());
		shop.findViewById(R.id.enjoy_shop_button_3000).performClick();
		confirm();
		// Without payment the 3000 purchase leaves the money unchanged and clears the billing
		// flag.
		assertEquals(money, EnjoyLongmenpieUtil.getGameMoney());
		assertFalse(EnjoyLongmenpieUtil.isBilling);
		CarrierBilling.setPaidAnswerForTest(true);
		shop.findViewById(R.id.enjoy_shop_button_8000).performClick();
		confirm();
		// With payment the 8000 purchase adds exactly 8000.
		assertEquals(money + 8000, EnjoyLongmenpieUtil.getGameMoney());
		assertFalse(EnjoyLongmenpieUtil.isBilling);
	}

	@Test
	public void startGoesToLoadingWithDefaultProfile() throws Exception {
		launch();
		// There is no current profile before start, so start has to create one.
		assertNull(DCProfileManager.sharedManager().getCurrentProfile());
		click(R.id.enjoyit_button_start);
		waitFor(state(PROGRAM_STATE.PROGRAM_LOADING_STATE));
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		// The created profile is named PLAYER and already has a current stage id.
		assertEquals("PLAYER", profile.name);
		assertNotNull(profile.dict().objectForKey("currentStageDNAID"));
	}

	@Test
	public void trialEndAsksUnlockUnpaidQuitsAndNextStartAsksAtOnce() throws Exception {
		launch();
		click(R.id.enjoyit_button_start);
		waitFor(state(PROGRAM_STATE.PROGRAM_STAGE_STATE));
		// The free play time: 5 minutes, and 25 s more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(330));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be the one whose message begins with the trial-end text.
		assertTrue(ask.isShowing() && shadowOf(ask).getMessage().toString().startsWith("试玩结束"));
		press(ask, DialogInterface.BUTTON_POSITIVE);
		// The callable checks both the state and the start button, so the next click finds the
		// menu button.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentProgramState() == PROGRAM_STATE.PROGRAM_MAINMENU_STATE
						&& activity.findViewById(R.id.enjoyit_button_start) != null;
			}
		});
		// Declining to pay saves the need-billing record as true.
		assertTrue(PreferenceUtil.readRecord(activity, EnjoyLongmenpieUtil.IS_NEED_TIME_BILLING, false));
		click(R.id.enjoyit_button_start);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The next start shows a new prompt straight away instead of entering the game.
		assertTrue(again != ask && again.isShowing() && shadowOf(again).getMessage().toString().startsWith("试玩结束"));
		run(500);
		// The state stays on the main menu, so no loading begins while the prompt is open.
		assertEquals(PROGRAM_STATE.PROGRAM_MAINMENU_STATE, activity.getCurrentProgramState());
	}

	// ---- helpers

	private void relaunch() throws Exception {
		// Destroys the activity and clears GamePointManager's static instance, so the next launch
		// rebuilds points from the saved profile.
		controller.pause().stop().destroy();
		setStatic(GamePointManager.class, "mGamePointManager", null);
		launch();
	}

	/** OK on the purchase's confirm dialog; the billing answers on the main looper. */
	private void confirm() {
		// Idling first makes the purchase's confirm dialog exist before it is looked up; press
		// then idles again so the billing answer arrives.
		shadowOf(Looper.getMainLooper()).idle();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/** A dialog button's listener runs from a message on the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private EnjoyLongmenpieBase openStarted(Class<?> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so each call in the loop sees the next
		// screen that was started.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume.
		return (EnjoyLongmenpieBase) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
	}

	private static List<ImageButton> imageButtons(View v, List<ImageButton> found) {
		// Depth-first search in child order, so the list follows the layout order; views inside an
		// ImageButton are not searched.
		if (v instanceof ImageButton) {
			found.add((ImageButton) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				imageButtons(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
	}

	private static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Local midnight in milliseconds divided by the milliseconds in a day; for example,
		// 172800000 ms gives day 2.
		return c.getTimeInMillis() / 86400000L;
	}

	private static Object getField(Object target, String name) throws Exception {
		// getDeclaredField only sees fields declared by the runtime class itself, not fields it
		// inherits.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
