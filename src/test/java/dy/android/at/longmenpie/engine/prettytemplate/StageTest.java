/*
 * Plays stages end to end on the activity at 480x320 landscape mdpi, with game time advanced by
 * idling the main looper so the director's ticks run. Tests set fields of PrettyStage directly,
 * such as money, stage time, day and the entry block, to reach a state quickly. customerFor adds a
 * customer with a chosen facility cycle, so a test can bypass the random customer generator.
 * Saving and loading go through the current profile, so a stage reopened after quit or map keeps
 * its values.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dy.android.at.longmenpie.GameTestSupport;
import dy.android.at.longmenpie.engine.dcgt.OBSTACLE_STATE;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.STAGE_STATE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableDictionary;
import dy.android.at.longmenpie.qxkz.dydxmod.R;

import java.time.Duration;
import java.util.Vector;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StageTest extends GameTestSupport {

	// Customers arrive, are served and pay; the day ends in the report, whose OK starts the next day
	@Test
	public void dayPlaysThroughToReportAndNextDay() throws Exception {
		PrettyStage stage = openStage();
		// A new stage starts with 4 facilities and 300 money.
		assertEquals(4, stage.mFacilityArray.size());
		assertEquals(300, stage.getMoney());
		click(R.id.ui_prepare_ready_button);
		assertEquals(STAGE_STATE.STAGE_STARTED, stage.stageState);
		// Experience at the start is kept so that the day's gain can be checked as a difference.
		int expAtStart = stage.mExp;

		boolean sawCustomers = false;
		// Plays one second at a time, for at most 60 s, until the first payment. Customers are
		// noted inside the loop because they may have left by the time it ends.
		for (int i = 0; i < 60 && stage.todayMoney == 0; i++) {
			play(1);
			sawCustomers |= stage.mFacilityUserArray.size() > 0;
		}
		assertTrue(sawCustomers);
		assertTrue(stage.todayMoney > 0);
		assertTrue(stage.todayExp > 0);
		assertEquals(stage.mExp - expAtStart, stage.todayExp);
		// All of the day's earnings go into the balance: 300 plus todayMoney.
		assertEquals(300 + stage.todayMoney, stage.getMoney());
		assertEquals(Integer.toString(stage.getMoney()), text(R.id.stage_money_label));
		// the first wash brings its dialogue, once
		assertTrue(shown(R.id.ui_dialogue_ok_button).call());
		click(R.id.ui_dialogue_ok_button);
		assertFalse(shown(R.id.ui_dialogue_ok_button).call());
		// hasDialogue turns false once the dialogue has been shown, so it does not come again.
		assertFalse(stage.hasDialogue("servedFacility1"));

		// Up to 200 more seconds for the day to reach its result; the stage time is then at least
		// 150 s.
		for (int i = 0; i < 200 && stage.stageState != STAGE_STATE.STAGE_RESULT; i++) {
			play(1);
		}
		assertEquals(STAGE_STATE.STAGE_RESULT, stage.stageState);
		assertTrue(stage.stageTime >= 150);
		// 500 ms more of looper time before the report is checked.
		run(500);
		assertTrue(shown(R.id.ui_report_ok_button).call());
		assertEquals(Integer.toString(stage.todayMoney), text(R.id.report_today_money));

		click(R.id.ui_report_ok_button);
		// The report's OK starts day 2 in the prepare state with todayMoney back at 0.
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		assertEquals(2, stage.mDay);
		assertEquals(0, stage.todayMoney);
		run(500);
		assertTrue(shown(R.id.ui_prepare_ready_button).call());
	}

	// Quitting mid-day saves the stage; a new start builds it from the saved stage; the map button saves and leaves
	@Test
	public void quitSavesAndNextStartResumes() throws Exception {
		PrettyStage stage = openStage();
		click(R.id.ui_prepare_ready_button);
		play(20);
		click(R.id.stage_pause_button);
		click(R.id.ui_pause_menu_quit_button);
		waitFor(state(PROGRAM_STATE.PROGRAM_MAINMENU_STATE));
		float savedTime = stage.stageTime;
		int savedMoney = stage.mMoney;
		// 20 s were played; the check allows up to a second less.
		assertTrue(savedTime > 19);
		// Ends this activity's lifecycle, so the stage is opened again in a new activity from the
		// saved profile.
		controller.pause().stop().destroy();

		PrettyStage resumed = openStage();
		// The quit stage comes back in prepare with its time, money, day 1 and four facilities
		// kept.
		assertEquals(STAGE_STATE.STAGE_PREPARE, resumed.stageState);
		assertEquals(savedTime, resumed.stageTime, 0.001f);
		assertEquals(savedMoney, resumed.mMoney);
		assertEquals(1, resumed.mDay);
		assertEquals(4, resumed.mFacilityArray.size());

		// The map button also saves: the 1234 set here is what the next start loads.
		resumed.setMoney(1234);
		click(R.id.ui_prepare_map_button);
		waitFor(state(PROGRAM_STATE.PROGRAM_MAINMENU_STATE));
		click(R.id.enjoyit_button_start);
		waitFor(shown(R.id.ui_prepare_ready_button));
		assertEquals(1234, stage().mMoney);
	}

	// A level-up needs the next level's money and score; it applies that level's changes, which are
	// saved with the stage, and an older profile version is brought up to date when it is loaded.
	@Test
	public void levelUpAppliesChangesThatAreSaved() throws Exception {
		PrettyStage stage = openStage();
		// With score 10, 399 money is not enough for the next level and 400 is.
		stage.setMoney(399);
		stage.setScore(10);
		assertFalse(stage.checkLevelUp());
		stage.setMoney(400);
		assertTrue(stage.checkLevelUp());
		// stageEnd applies level 2, which brings 3 staff and 2 obstacles.
		stage.stageEnd();
		assertEquals(2, stage.mLevel);
		assertEquals(3, stage.mStaffArray.size());
		assertEquals(2, stage.mObstacleArray.size());
		run(500);
		click(R.id.ui_report_ok_button);
		// After the report's OK, every obstacle shows the facility upgrade.
		for (PrettyObstacle obstacle : stage.mObstacleArray) {
			assertEquals(OBSTACLE_STATE.OBSTACLE_SHOWING_FACILITY_UPGRADE, obstacle.getObstacleState());
		}
		// The same money and score are not enough for level 3.
		assertFalse(stage.checkLevelUp());

		click(R.id.ui_prepare_map_button);
		waitFor(state(PROGRAM_STATE.PROGRAM_MAINMENU_STATE));
		NSMutableDictionary stageData = (NSMutableDictionary) DCProfileManager.sharedManager().getCurrentProfile().dict().getData(PrettyStage.StageDataKey);
		// Marks the saved stage as an old version, so the next load has to bring it up to date.
		stageData.setObject("1.0.0", "version");
		click(R.id.enjoyit_button_start);
		waitFor(shown(R.id.ui_prepare_ready_button));
		PrettyStage loaded = stage();
		assertEquals(2, loaded.mLevel);
		assertEquals(2, loaded.mDay);
		PrettyStaff added = null;
		for (PrettyStaff staff : loaded.mStaffArray) {
			if (staff.getId() == 34) added = staff;
		}
		// The upgrade added staff 34, placed at unit y 20, and a third obstacle.
		assertNotNull(added);
		assertEquals(20, GameUnit.unitFromPixel(added.sprite().getPosition()).y, 0.001f);
		assertEquals(3, loaded.mObstacleArray.size());
		// The upgrade wrote the new version into the same dictionary object read out before the
		// reload.
		assertEquals("1.5.0", stageData.getData("version"));
	}

	// The report of a stage without its view still adds today's money to the saved stats
	@Test
	public void reportWithoutTheViewStillSavesTheStats() throws Exception {
		PrettyStage stage = openStage();
		stage.todayMoney = 40;
		stage.setStageViewController(null);
		// displayResult runs with no view controller and still records 40 under money_earned in
		// the system profile's stats.
		stage.displayResult();
		NSMutableDictionary stats = (NSMutableDictionary) DCProfileManager.sharedManager().getSystemProfile().dict().getData("stats");
		assertEquals(40, stats.getNSNumber("money_earned").intValue());
	}

	// Day end: at 150 s the day is ending, no customer comes any more, and it ends once the last one has left
	@Test
	public void dayEndsWhenLastCustomerHasLeft() throws Exception {
		PrettyStage stage = openStage();
		click(R.id.ui_prepare_ready_button);
		for (int i = 0; i < 40 && stage.mFacilityUserArray.size() == 0; i++) {
			play(1);
		}
		assertTrue(stage.mFacilityUserArray.size() > 0);
		// Just under 150 s, so one more second crosses into the ending state.
		stage.stageTime = 149.9f;
		play(1);
		assertEquals(STAGE_STATE.STAGE_ENDING, stage.stageState);
		int users = stage.mFacilityUserArray.size();
		PrettyFacilityUser last = stage.mFacilityUserArray.lastElement();
		for (int i = 0; i < 120 && stage.stageState == STAGE_STATE.STAGE_ENDING; i++) {
			// The customer count never grows while the day is ending: nobody new comes in.
			assertTrue(stage.mFacilityUserArray.size() <= users);
			play(1);
		}
		assertEquals(STAGE_STATE.STAGE_RESULT, stage.stageState);
		assertFalse(stage.mFacilityUserArray.contains(last));
	}

	// Queueing: a customer finding the cash desk taken waits in its queue and goes in when it is free
	@Test
	public void busyFacilityQueuesTheNextCustomer() throws Exception {
		PrettyStage stage = openStage();
		// With the entrance blocked, no random customers arrive; only the two made below are
		// present.
		stage.mIsEntryBlocked = true;
		click(R.id.ui_prepare_ready_button);
		PrettyFacility desk = stage.findFacilityByDNAID(2);
		PrettyFacilityUser first = customerFor(stage, 2);
		PrettyFacilityUser second = customerFor(stage, 2);
		assertTrue(stage.facilityUserTrytoWalkToNextFacility(first));
		// The first goes into the desk and the second into its queue.
		assertTrue(stage.facilityUserTrytoWalkToNextFacility(second));
		assertTrue(desk.getFacilityUserArray().contains(first));
		assertEquals(second, desk.getFacilityUserQueueArray().firstElement());
		for (int i = 0; i < 40 && !desk.getFacilityUserArray().contains(second); i++) {
			play(1);
		}
		assertTrue(desk.getFacilityUserArray().contains(second));
		assertEquals(0, desk.getFacilityUserQueueArray().size());
		// 15 more seconds let both finish, so two served customers are counted, perfect or normal.
		play(15);
		assertEquals(2, stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser);
	}

	// Timeout (from day 2): a customer who cannot go on costs its timeout score and leaves unserved
	@Test
	public void waitingCustomerTimesOut() throws Exception {
		PrettyStage stage = openStage();
		// Timeouts apply from day 2, so the day is set to 2.
		stage.mDay = 2;
		stage.mIsEntryBlocked = true;
		click(R.id.ui_prepare_ready_button);
		PrettyFacilityUser user = customerFor(stage, 7);
		stage.facilityUserPrepareForNextFacility(user);
		play(10);
		assertEquals(0, stage.todayWastedFacilityUser);
		play(10);
		assertEquals(1, stage.todayWastedFacilityUser);
		// The score started at 0 and drops by exactly the customer's timeout score.
		assertEquals(-user.getTimeoutScore(), stage.mScore, 0.001f);
		for (int i = 0; i < 30 && stage.mFacilityUserArray.contains(user); i++) {
			play(1);
		}
		assertFalse(stage.mFacilityUserArray.contains(user));
	}

	// Drag: a customer waiting for its next facility and dropped within snap distance of it goes in;
	// dropped elsewhere it goes back
	@Test
	public void draggedCustomerSnapsIntoItsNextFacility() throws Exception {
		// Runs in prepare, before ready. A drop 50 pixels left of the start sends the customer
		// back to its start x; a drop 10 pixels right of the desk's sprite puts it in the desk at
		// the desk's customer position.
		PrettyStage stage = openStage();
		PrettyFacility desk = stage.findFacilityByDNAID(2);
		PrettyFacilityUser user = customerFor(stage, 2);
		stage.facilityUserPrepareForNextFacility(user);
		CGPoint start = user.sprite().getPosition();
		drag(stage, user, CGPoint.make(start.x - 50, start.y));
		assertEquals(start.x, user.sprite().getPosition().x, 0.001f);
		assertFalse(desk.getFacilityUserArray().contains(user));
		drag(stage, user, CGPoint.make(desk.sprite().getPosition().x + 10, desk.sprite().getPosition().y));
		assertTrue(desk.getFacilityUserArray().contains(user));
		assertEquals(desk.getFacilityUserPos().x, user.sprite().getPosition().x, 0.001f);
	}

	private void drag(PrettyStage stage, PrettyFacilityUser user, CGPoint to) {
		// The drag calls come in this order: start, move and end on the customer, then the stage
		// decides whether it snaps in or goes back.
		user.dragStart(CGPoint.make(0, 0));
		user.dragMove(to);
		user.dragEnd();
		stage.facilityUserOnDragEnd(user);
	}

	// Blocker: a tap closes the entrance for its service time of stage time (a pause does not count)
	// and uses one of its uses
	@Test
	public void blockerClosesEntranceForItsServiceTime() throws Exception {
		PrettyStage stage = openStage();
		click(R.id.ui_prepare_ready_button);
		play(5);
		// The blocker is facility DNA 9; after the taps the entrance is blocked and
		// getMaxUserCount reads 2.
		PrettyFacility blocker = stage.findFacilityByDNAID(9);
		stage.facilityOnClick(blocker);
		stage.facilityOnClick(blocker);
		assertTrue(stage.mIsEntryBlocked);
		assertEquals(2, blocker.getMaxUserCount());
		// The 20 s played while paused do not count. The entrance is still closed 8 s after resume
		// and open again 4 s later, so the block lasts between 8 and 12 s of stage time.
		stage.pauseGame();
		play(20);
		stage.resumeGame();
		play(8);
		assertTrue(stage.mIsEntryBlocked);
		assertEquals(0, stage.mFacilityUserArray.size());
		play(4);
		assertFalse(stage.mIsEntryBlocked);
		assertEquals(FACILITY_STATE.FACILITY_AVAILABLE, blocker.getFacilityState());
	}

	private PrettyFacilityUser customerFor(PrettyStage stage, int facilityDNAID) {
		// A DNA 1 customer at unit (40,20), whose sprite is placed on that unit's pixel, with a
		// cycle of only the given facility.
		PrettyFacilityUser user = stage.addFacilityUser(1, CGPoint.make(40, 20));
		user.sprite().setPosition(GameUnit.pixelFromUnit(CGPoint.make(40, 20)));
		Vector<Integer> cycle = new Vector<Integer>();
		cycle.add(facilityDNAID);
		user.setFacilityCycle(cycle);
		return user;
	}

	/** Game time runs on the director's ticks from the main looper. */
	private void play(int seconds) {
		// idleFor moves the looper clock forward by the whole span and runs every task that comes
		// due, so play(20) gives 20 s of ticks in one call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
