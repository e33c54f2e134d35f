/*
 * Checks that profiles, game points and settings outlast a process restart. DCProfileManager saves
 * profiles with their dictionaries and current index. GamePointManager keeps its points in the
 * system profile, and DataManager stores objects in shared preferences. restart() gives
 * DCProfileManager a new context and clears GamePointManager's static singleton by reflection, so
 * the next sharedManager calls must read everything back from storage.
 */
package dy.android.at.longmenpie.engine.dcgt.storage.dcprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

import dy.android.at.longmenpie.GameTestSupport;
import dy.android.at.longmenpie.engine.dcgt.storage.DataManager;
import dy.android.at.longmenpie.engine.gamepointmanager.GamePointManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageProfileTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each test starts with the manager on the application context and no GamePointManager
		// left over from an earlier test.
		DCProfileManager.setContext(app);
		resetGamePointManager();
	}

	/** A restart of the process: new managers over the same database. */
	private void restart() throws Exception {
		DCProfileManager.setContext(new ContextWrapper(app));
		resetGamePointManager();
	}

	private static void resetGamePointManager() throws Exception {
		GameTestSupport.setStatic(GamePointManager.class, "mGamePointManager", null);
	}

	@Test
	public void savedProfileIsReadBackWithItsDictionaryAndCurrentIndex() throws Exception {
		DCProfileManager manager = DCProfileManager.sharedManager();
		// A store with nothing saved has no current profile.
		assertNull(manager.getCurrentProfile());
		manager.createProfile().name = "first";
		DCProfile profile = manager.createProfile();
		profile.name = "Ann";
		profile.dict().setObject(new NSNumber(7), "money");
		// Both profiles are saved before the index is set. The index still comes back after the
		// restart, and it is also held as curProfileIndex in the system profile.
		manager.saveAllProfiles();
		manager.setCurrentProfileIndex(profile.index);

		restart();
		DCProfileManager fresh = DCProfileManager.sharedManager();
		assertEquals(2, fresh.getAllProfiles().size());
		assertEquals(profile.index, fresh.getCurrentProfileIndex());
		DCProfile read = fresh.getCurrentProfile();
		assertEquals("Ann", read.name);
		// The value 7 stored under "money" in the profile's dictionary comes back as an NSNumber.
		assertEquals(7, fresh.getCurrentProfile().dict().getNSNumber("money").intValue());
		assertEquals(profile.index, fresh.getSystemProfile().curProfileIndex);
	}

	@Test
	public void gamePointsSurviveARestart() throws Exception {
		GamePointManager.sharedManager().addGamePoint(20);
		// 20 added and 5 spent leaves 15, which is what a fresh manager reads.
		GamePointManager.sharedManager().spendGamePoint(5);

		restart();
		assertEquals(15, GamePointManager.sharedManager().gamePoint());
		// The overall count under OVERALL_GAMEPOINT_KEY stays at 20: spending does not lower it.
		assertEquals(20, DCProfileManager.sharedManager().getSystemProfile().dict()
			.objectForKey(GamePointManager.OVERALL_GAMEPOINT_KEY));
	}

	@Test
	public void settingsKeepASerializedObject() {
		// DataManager must be given its preferences before any get or set.
		DataManager.setSharedPreferencesReference(app.getSharedPreferences("settings", 0));
		DataManager.setObjectForKey("best", new NSNumber(2.5));
		assertEquals(2.5, ((NSNumber) DataManager.getObjectForKey("best")).doubleValue(), 0);
		// The two-argument get, with null as its second argument, reads the same stored value.
		assertEquals(2.5, ((NSNumber) DataManager.getObjectForKey("best", null)).doubleValue(), 0);
	}
}
