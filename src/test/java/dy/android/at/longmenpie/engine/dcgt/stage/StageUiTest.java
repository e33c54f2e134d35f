/*
 * Drives the stage screens of the game activity under Robolectric: loading, pause, report,
 * purchase, game point transfer, the level-up icon and the shop button. The tests use the
 * GameTestSupport helpers to click views by id and run the main looper. They then check both the
 * visible views and the fields of the PrettyStage model.
 */
package dy.android.at.longmenpie.engine.dcgt.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import dy.android.at.longmenpie.GameTestSupport;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.STAGE_STATE;
import dy.android.at.longmenpie.engine.gamepointmanager.GamePointManager;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacility;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyObject;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyStage;
import dy.android.at.longmenpie.qxkz.dydxmod.R;

import java.time.Duration;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StageUiTest extends GameTestSupport {

	/** Loading runs on threads that post to the main looper, so its tasks are run one at a time. */
	@Test
	public void loadingShowsProgressThenOpensStage() throws Exception {
		launch();
		click(R.id.enjoyit_button_start);
		// One task at a time, so the bar's middle values can be seen; idling the whole queue at
		// once could move it from 0 straight to 100. The 100000 bound keeps the test from hanging
		// if the stage never opens.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		boolean sawPartial = false;
		for (int i = 0; i < 100000 && activity.getCurrentProgramState() != PROGRAM_STATE.PROGRAM_STAGE_STATE; i++) {
			if (!looper.isIdle()) {
				looper.runOneTask();
			} else {
				// With the queue empty, the 1 ms sleep gives the loading threads time to post.
				// Advancing the shadow clock by 5 ms lets delayed posts come due.
				Thread.sleep(1);
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			}
			ProgressBar bar = (ProgressBar) activity.findViewById(R.id.loading_bar_view);
			if (bar != null && bar.getProgress() > 0 && bar.getProgress() < 100) {
				sawPartial = true;
				TextView label = (TextView) activity.findViewById(R.id.loading_bar_label);
				// The label shows the bar's value followed by a percent sign, for example 42 shows
				// as "42%".
				assertEquals(bar.getProgress() + "%", label.getText().toString());
			}
		}
		assertTrue(sawPartial);
		// The program state changes before the prepare screen's ready button is shown, so the test
		// waits for the button and only then checks the stage state.
		waitFor(shown(R.id.ui_prepare_ready_button));
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage().stageState);
	}

	@Test
	public void pauseAndReportPauseAndResume() throws Exception {
		PrettyStage stage = openStage();
		click(R.id.ui_prepare_ready_button);
		// One second of looper time after ready lets the day start and the pause button appear.
		run(1000);
		assertEquals(STAGE_STATE.STAGE_STARTED, stage.stageState);
		assertTrue(shown(R.id.stage_pause_button).call());

		click(R.id.stage_pause_button);
		assertTrue(stage.isPausingGame());
		String time = text(R.id.stage_time_label);
		// While paused, the time label stays frozen through 3 s of looper time; after resume the
		// same 3 s must change it.
		run(3000);
		assertEquals(time, text(R.id.stage_time_label));
		click(R.id.ui_pause_menu_resume_button);
		assertFalse(stage.isPausingGame());
		assertFalse(shown(R.id.ui_pause_menu_resume_button).call());
		run(3000);
		assertFalse(time.equals(text(R.id.stage_time_label)));

		// The report button pauses the game as well, and the report's money field shows the
		// stage's todayMoney.
		click(R.id.stageview_report_button);
		assertTrue(stage.isPausingGame());
		assertTrue(shown(R.id.ui_report_ok_button).call());
		assertEquals(Integer.toString(stage.todayMoney), text(R.id.report_today_money));
		run(500);
		click(R.id.ui_report_ok_button);
		assertFalse(stage.isPausingGame());
		assertFalse(shown(R.id.ui_report_ok_button).call());

		// a running day comes back paused after the activity resumes
		controller.pause().resume();
		assertTrue(stage.isPausingGame());
		assertTrue(shown(R.id.ui_pause_menu_quit_button).call());
		// Quit from this pause menu goes back to the main menu.
		click(R.id.ui_pause_menu_quit_button);
		waitFor(state(PROGRAM_STATE.PROGRAM_MAINMENU_STATE));
	}

	@Test
	public void purchaseInPreparePaysRefusesAndCancels() throws Exception {
		PrettyStage stage = openStage();
		PrettyFacility wash = stage.findFacilityByID(1);
		tap(wash);
		assertTrue(shown(R.id.ui_purchase_ok_button).call());
		// Facility 1 costs 300. Cancel closes the dialog without buying.
		assertEquals("300", text(R.id.ui_purchase_cost_label));
		click(R.id.ui_purchase_cancel_button);
		assertFalse(shown(R.id.ui_purchase_ok_button).call());

		stage.setMoney(299);
		tap(wash);
		click(R.id.ui_purchase_ok_button);
		// With 299, one less than the cost, OK leaves the dialog open and changes neither the
		// money nor the level.
		assertTrue(shown(R.id.ui_purchase_ok_button).call());
		assertEquals(299, stage.getMoney());
		assertEquals(1, stage.findFacilityByID(1).getLevel());
		click(R.id.ui_purchase_cancel_button);

		stage.setMoney(300);
		tap(wash);
		// With exactly 300, the purchase goes through: money drops to 0 and the level rises from 1
		// to 2.
		click(R.id.ui_purchase_ok_button);
		assertFalse(shown(R.id.ui_purchase_ok_button).call());
		assertEquals(0, stage.getMoney());
		assertEquals(2, stage.findFacilityByID(1).getLevel());
	}

	@Test
	public void transferTurnsTenPointsIntoFiveHundred() throws Exception {
		PrettyStage stage = openStage();
		int money = stage.getMoney();
		tap(stage.findFacilityByID(1));
		// The purchase dialog starts with 20 game points. Each transfer OK turns 10 of them into
		// 500 money and updates the transfer and purchase labels.
		assertEquals("20", text(R.id.ui_purchase_gamepoint_view));
		click(R.id.ui_purchase_gamepoint_view);
		assertTrue(shown(R.id.ui_transfer_ok_button).call());
		click(R.id.ui_transfer_ok_button);
		assertEquals(10, GamePointManager.sharedManager().gamePoint());
		assertEquals(money + 500, stage.getMoney());
		assertEquals("10", text(R.id.ui_transfer_xfr_gamepoint));
		assertEquals(Integer.toString(money + 500), text(R.id.ui_transfer_xfr_money));
		assertEquals("10", text(R.id.ui_purchase_gamepoint_view));
		click(R.id.ui_transfer_ok_button);
		// too few points left: nothing changes
		click(R.id.ui_transfer_ok_button);
		// Two transfers took 20 points to 0 and added 1000. The third OK found too few points and
		// changed neither value.
		assertEquals(0, GamePointManager.sharedManager().gamePoint());
		assertEquals(money + 1000, stage.getMoney());
		click(R.id.ui_transfer_cancel_button);
		assertFalse(shown(R.id.ui_transfer_ok_button).call());
		// After cancel, the purchase dialog's money label shows the new total.
		assertEquals(Integer.toString(money + 1000), text(R.id.ui_purchase_money_label));
	}

	/** Robolectric runs a view animation through at the next idle: the icon ends hidden by its end listener. */
	@Test
	public void levelUpReportShowsIconAnimated() throws Exception {
		openStage();
		StageViewController svc = stageView();
		// Without a level-up the icon stays GONE. With one it is shown, animated and then set
		// INVISIBLE, so INVISIBLE proves the animation ran to its end.
		svc.showReportView(false);
		run(100);
		View icon = activity.findViewById(R.id.report_lv_up_icon);
		assertEquals(View.GONE, icon.getVisibility());
		// The report is hidden first so that the second show opens it again.
		svc.hideReportView();
		svc.showReportView(true);
		run(100);
		assertEquals(View.INVISIBLE, icon.getVisibility());
	}

	@Test
	public void stageBarShopButtonOpensShop() throws Exception {
		openStage();
		View root = activity.getWindow().getDecorView();
		// Touches 5 pixels in from the right and top edges, where the stage bar's shop button is,
		// and expects the shop dialog.
		touch(root, root.getWidth() - 5, 5);
		run(200);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Touches the object's sprite on the game view; the GL y axis points up. */
	private void tap(PrettyObject object) {
		CGPoint p = object.sprite().getPosition();
		View root = activity.getWindow().getDecorView();
		// Flips y for the view: a sprite at GL y 100 in a view 480 pixels tall is touched at y
		// 380.
		touch(root, p.x, root.getHeight() - p.y);
		// Runs what the touch posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
