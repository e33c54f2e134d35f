/*
 * Checks that NSUserDefaults stores typed values that a new instance reads back, and that an empty
 * store takes its first values from the old "GamePref" shared preferences. standardUserDefaults is
 * a static singleton, so each test clears it before asking for a store.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageDefaultsTest {
	@Before
	public void setUp() {
		// The store is built from NSObject.sharedActivity, so a created activity is set first.
		NSObject.sharedActivity = Robolectric.buildActivity(Activity.class).create().get();
		NSUserDefaults.standardUserDefaults = null;
	}

	@Test
	public void valuesAreStoredInSqliteAndReadBackByANewStore() {
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		defaults.setInteger(42, "int");
		defaults.setBool(true, "bool");
		defaults.setFloat(1.5f, "float");
		defaults.setString("text", "string");
		defaults.setString("gone", "removed");
		defaults.removeObjectForKey("removed");

		// Clearing the singleton forces a new store that has to read from what was saved.
		NSUserDefaults.standardUserDefaults = null;
		NSUserDefaults again = NSUserDefaults.standardUserDefaults();
		assertEquals(42, again.integerForKey("int"));
		assertTrue(again.boolForKey("bool"));
		assertEquals(1.5f, again.floatForKey("float"), 0f);
		assertEquals("text", again.stringForKey("string"));
		assertFalse(again.contains("removed"));
		assertNull(again.stringForKey("removed"));
		// A key never set reads as 0 for an integer and null for a string.
		assertEquals(0, again.integerForKey("missing"));
		// Four keys remain: the removed one is gone and "missing" was only read, never written.
		assertEquals(4, again.getAllKeys().count());
	}

	@Test
	public void anEmptyStoreTakesOverTheOldPreferences() {
		NSObject.sharedActivity.getSharedPreferences("GamePref", Context.MODE_PRIVATE).edit()
			.putInt("level", 3).putBoolean("sound", true).putString("name", "Ann").commit();
		// The store is empty here, so it imports the level, sound and name that were just
		// committed.
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		assertEquals(3, defaults.integerForKey("level"));
		assertTrue(defaults.boolForKey("sound"));
		assertEquals("Ann", defaults.stringForKey("name"));
	}
}
