/*
 * Each test builds model objects by name through GameSetting, so it runs the Fruit subclasses, and
 * drives their update methods with explicit times instead of a clock. A Listener counts the
 * dispatches of each Signal and records the last sender. setUp sets the static activity references
 * and a 480x320 screen, so asset lookups and unit conversions work the same in every test.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import dy.android.at.longmenpie.FruitGameSetting;
import dy.android.at.longmenpie.engine.dcgt.FACILITY_USER_STATE;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSObject;
import dy.android.at.longmenpie.engine.signal.Signal;

import java.util.Vector;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game model's rules through the Fruit classes that GameSetting picks, with the game data of
 * the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	/** Counts the dispatches of the signals it listens to. */
	public static class Listener {
		public int count;
		public Object sender;

		/**
		 * listen finds this method with getMethod, which sees only public methods, so it must stay
		 * public and take one Object.
		 */
		public void heard(Object pSender) {
			count++;
			sender = pSender;
		}

		void listen(Signal signal) throws Exception {
			signal.addListener(this, Listener.class.getMethod("heard", Object.class));
		}
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		FruitGameSetting.init(activity);
		NSObject.sharedActivity = activity;
		CCDirector.theApp = activity;
		GameUnit.setDeviceScreenSize(480, 320);
	}

	private static Object make(String name, Class<?>[] params, Object... args) throws Exception {
		// If no class is configured for the name, the fallback is the engine class itself; the
		// assert then fails, showing that a Fruit subclass was expected.
		Class<?> cls = GameSetting.getClassByName(name, "dy.android.at.longmenpie.engine.prettytemplate." + name);
		assertTrue(cls.getName(), cls.getName().startsWith("dy.android.at.longmenpie.Fruit"));
		// getConstructor needs the exact parameter types, int.class for the int parameters; the
		// int arguments are boxed and then unboxed.
		return cls.getConstructor(params).newInstance(args);
	}

	private static PrettyFacilityUser makeUser(int dnaID) throws Exception {
		// The customer starts at unit (0,10).
		return (PrettyFacilityUser) make("PrettyFacilityUser", new Class<?>[] {int.class, CGPoint.class}, dnaID, CGPoint.make(0, 10));
	}

	@Test
	public void settingsFindTheFruitClassAndAssetFoldersByName() {
		assertEquals("dy.android.at.longmenpie.FruitPrettyStage", GameSetting.getClassByName("PrettyStage").getName());
		// new String gives a non-interned copy, so the category name must be matched by value, not
		// by identity.
		assertEquals("sd/images/gue_01.png", GameSetting.getAssetPath(new String("image"), "gue_01.png"));
		assertEquals("shared/sfx/click.wav", GameSetting.getSharedAssetPath(new String("sfx"), "click.wav"));
	}

	@Test
	public void customerIsServedWhenTheStaffArrivesAndLeavesWithItsProfit() throws Exception {
		Class<?>[] params = {int.class, int.class, int.class, CGPoint.class};
		PrettyFacility washBay = (PrettyFacility) make("PrettyFacility", params, 1, 1, 1, CGPoint.make(14, 14));
		PrettyStaff staff = (PrettyStaff) make("PrettyStaff", params, 4, 7, 1, CGPoint.make(20, 20));
		PrettyFacilityUser user = makeUser(1);
		Vector<Integer> cycle = new Vector<Integer>();
		cycle.add(1);
		user.setFacilityCycle(cycle);
		Listener served = new Listener();
		served.listen(washBay.finishedServingFacilityUserSignal());
		Listener finished = new Listener();
		finished.listen(user.finishedAllServiceSignal());

		// The wash bay needs staff: without any the customer only waits.
		user.enterFacility(washBay, 1);
		// The customer stays waiting and canStartService is false while no staff is assigned.
		washBay.update(1);
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE, user.getFacilityUserState());
		assertFalse(washBay.canStartService());

		// Summoned staff walk to the staff spot; until they get there no service can start.
		staff.addWaypoint(washBay.getStaffPos());
		staff.gotoFacility(washBay);
		assertSame(staff, washBay.getStaff());
		assertEquals(STAFF_STATE.STAFF_WALKING, staff.getStaffState());
		assertFalse(washBay.canStartService());
		// time is the running clock: staff advances in 0.1 s steps from 1 s until it stops
		// walking, capped at 30 s, and later calls go on from where it stopped.
		float time = 1;
		while (staff.getStaffState() == STAFF_STATE.STAFF_WALKING && time < 30) {
			staff.update(time);
			time += 0.1f;
		}
		assertEquals(STAFF_STATE.STAFF_AVAILABLE, staff.getStaffState());

		// Arrived, as the stage handles it: the customer hears service is coming and is served.
		washBay.staffComing(staff);
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING, user.getFacilityUserState());
		assertTrue(washBay.canStartService());
		washBay.startServingFacilityUser(time);
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE, user.getFacilityUserState());
		assertEquals(STAFF_STATE.STAFF_WORKING, staff.getStaffState());

		// The service takes serviceTimeNeeded (6 s at level 1) times the staff's service speed.
		washBay.update(time + 5.9f);
		assertEquals(0, served.count);
		washBay.update(time + 6.1f);
		assertEquals(1, served.count);
		assertEquals(STAFF_STATE.STAFF_AVAILABLE, staff.getStaffState());
		assertNull(washBay.getStaff());

		// The profit is added here by hand; with the wash bay's service profit it comes to 30.
		// With the single cycle entry done, the next DNA ID is 0, and a customer that never
		// hurried stays perfect.
		user.setProfit(user.getProfit() + washBay.getServiceProfit());
		user.finishedServiceAtFacility(washBay);
		assertEquals(1, finished.count);
		assertSame(user, finished.sender);
		assertEquals(0, user.getNextFacilityDNAID());
		assertEquals(30f, user.getProfit(), 0.001f);
		assertTrue(user.getPerfect());
	}

	@Test
	public void waitingCustomerHurriesThenTimesOut() throws Exception {
		PrettyFacilityUser user = makeUser(2);
		Listener timeout = new Listener();
		timeout.listen(user.timeoutSignal());

		// Outdoors, waiting for the wash bay (DNA 1), the Fruit customer gets 5 s more than its
		// patience of 10 s, then hurries for 6 s.
		user.startWaitingForNextFacility(0);
		user.update(14.9f);
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY, user.getFacilityUserState());
		user.update(15.1f);
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY, user.getFacilityUserState());
		assertFalse(user.getPerfect());
		user.update(21.0f);
		assertEquals(0, timeout.count);
		user.update(21.2f);
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_TIMEOUT, user.getFacilityUserState());
		assertEquals(1, timeout.count);
		// The timeout score is 4, and the timeout signal is sent exactly once.
		assertEquals(4f, user.getTimeoutScore(), 0.001f);
	}

	@Test
	public void generatorSpawnIntervalFollowsTheScore() throws Exception {
		PrettyFacilityUserGenerator generator = (PrettyFacilityUserGenerator) make("PrettyFacilityUserGenerator", new Class<?>[0]);
		NSDictionary dict = NSDictionary.dictionaryWithObjectsAndKeys(
				"spawnInterval", new NSNumber(10), "minSpawnInterval", new NSNumber(4), "affectByScore", new NSNumber(50),
				"maxFacilityUserCount", new NSNumber(3));
		generator.initWithDictionary(dict);
		// Spawn times are measured from this reset at 0.
		generator.resetSpawnTimer(0);

		// Interval 10 + (500 - score) / 50: 14 at score 300, 10 at score 500, never below 4.
		assertFalse(generator.canGenerateFacilityUser(13.9f, 300, 0, false));
		assertTrue(generator.canGenerateFacilityUser(14.1f, 300, 0, false));
		assertFalse(generator.canGenerateFacilityUser(9.9f, 500, 0, false));
		assertTrue(generator.canGenerateFacilityUser(10.1f, 500, 0, false));
		// At score 1000 the formula gives 10 + (500 - 1000) / 50 = 0, so the minimum of 4 applies.
		assertFalse(generator.canGenerateFacilityUser(3.9f, 1000, 0, false));
		assertTrue(generator.canGenerateFacilityUser(4.1f, 1000, 0, false));
		// Full or blocked entries let nobody in.
		assertFalse(generator.canGenerateFacilityUser(20f, 500, 3, false));
		assertFalse(generator.canGenerateFacilityUser(20f, 500, 0, true));
	}
}
