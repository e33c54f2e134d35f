/*
 * Keeps one shared manager over a local SQLite database. setContext picks the context, and
 * sharedManager builds the manager on first use, which opens the database and loads every profile
 * row and the system profile into memory. The in-memory objects are the working copies.
 * Current-index and system-profile changes are written at once, while player profile changes reach
 * the database only through saveAllProfiles. Listeners learn of a profile switch only when a
 * caller posts sendCurrentProfileDidChangeNotification.
 */
package dy.android.at.longmenpie.engine.dcgt.storage.dcprofile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;
import dy.android.at.longmenpie.engine.utilities.SqliteController;

import java.util.Vector;

/**
 * Keeps the player profiles and the system profile in SQLite. Each profile is a row of the columns
 * that DCProfile.getContentValues gives, its index being the row id (from 1); the system profile
 * is the row 0 of its own table. The profiles' dictionaries are pooled by index; saveAllProfiles
 * writes them back.
 */
public class DCProfileManager {
	public static final String CurrentProfileDidChangeNotification = "CurrentProfileDidChangeNotification";
	
	public static final int SYSTEM_PROFILE_INDEX = 0;
	
	/**
	 * Must be set through setContext before the first sharedManager call, which builds the manager
	 * over it.
	 */
	private static Context mContext = null;
	private static DCProfileManager mSharedManager = null;
	
	/**
	 * A new context drops the manager made over the old one; the next sharedManager() reads the
	 * profiles again from the database.
	 */
	public static void setContext(Context c) {
		// The same context keeps the manager; a different one closes the old database first.
		if (mSharedManager != null && mContext != c) {
			mSharedManager.dbController.close();
			mSharedManager = null;
		}
		mContext = c;
	}
	
	public static DCProfileManager sharedManager() {
		if (mSharedManager == null) {
			mSharedManager = new DCProfileManager(mContext);
		}
		return mSharedManager;
	}
	
	//----------------------------------------------------
	
	private DCProfileSqliteController dbController;
	/**
	 * Loaded in row-id order; getAllProfiles returns this same vector.
	 */
	private Vector<DCProfile> mProfiles = new Vector<DCProfile>();
	private DCSystemProfile mSystemProfile = null;
	private NSMutableDictionary mProfileDictPool = new NSMutableDictionary();
	
	private DCProfileManager(Context ctx) {
		// Opening the database and both reads happen here, so construction touches the database.
		dbController = new DCProfileSqliteController(ctx);
		dbController.open();
		dbController.readProfiles(mProfiles);
		mSystemProfile = dbController.readSystemProfile();
	}
	
	public NSMutableDictionary getProfileDictPool() {
		return mProfileDictPool;
	}
	
	/**
	 * Adds a new empty profile row; its row id becomes the profile's index.
	 */
	public DCProfile createProfile() {
		DCProfile profile = new DCProfile();
		// The row id from insert, narrowed to int, becomes the index used for later updates.
		profile.index = dbController.insertProfile(profile);
		mProfiles.add(profile);
		return profile;
	}
	
	public Vector<DCProfile> getAllProfiles() {
		return mProfiles;
	}
	
	/**
	 * null when no profile has the current index.
	 */
	public DCProfile getCurrentProfile() {
		int index = getCurrentProfileIndex();
		// Linear search by index; the list order plays no part.
		for (DCProfile profile : mProfiles) {
			if (profile.index == index) return profile;
		}
		return null;
	}
	
	public int getCurrentProfileIndex() {
		return mSystemProfile.curProfileIndex;
	}
	
	public void setCurrentProfileIndex(int index) {
		// Written to the database at once; nothing checks that a profile has this index, and when
		// none does getCurrentProfile returns null.
		mSystemProfile.curProfileIndex = index;
		dbController.updateSystemProfile(mSystemProfile);
	}
	
	public DCSystemProfile getSystemProfile() {
		return mSystemProfile;
	}
	
	public void setSystemProfile(DCSystemProfile profile) {
		// The replacement is always stored in row 0, whatever its index field holds.
		mSystemProfile = profile;
		dbController.updateSystemProfile(mSystemProfile);
	}
	
	/**
	 * Serializes every pooled dictionary into its profile and writes all profiles and the system
	 * profile.
	 */
	public void saveAllProfiles() {
		for (DCProfile profile : mProfiles) {
			profile.serializeCachedDict();
			dbController.updateProfile(profile);
		}
		// The system profile is serialized and written in the same way, after the player profiles.
		mSystemProfile.serializeCachedDict();
		dbController.updateSystemProfile(mSystemProfile);
	}
	
	public void sendCurrentProfileDidChangeNotification() {
		// The sender is this manager, with no extra info; setCurrentProfileIndex does not post it,
		// so callers switching profiles must.
		NSNotificationCenter.defaultCenter().postNotification(CurrentProfileDidChangeNotification, this, null);
	}
	
	private class DCProfileSqliteController extends SqliteController {
		
		//The database
		public static final String databaseName = "dcprofile";
		public static final int databaseVersion = 1;
		public static final String profileTable = "Profile";
		public static final String systemProfileTable = "SystemProfile";
		
		public DCProfileSqliteController(Context ctx) {
			super(ctx, databaseName, databaseVersion);
		}
		
		@Override
		protected void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
		@Override
		protected String getDatabaseCreateQuery() {
			// Run when the database is first created; AUTOINCREMENT keeps row ids growing and
			// never reuses them.
			return "CREATE TABLE " + profileTable + " (" + BaseColumns._ID + " integer PRIMARY KEY AUTOINCREMENT, "
				+ "parentProfile integer, createdDate integer, lastUpdatedDate integer, name text, data text)";
		}
		
		@Override
		protected void onDatabaseCreated(SQLiteDatabase db) {
			// Created alongside the profile table on first creation; its _ID is a plain primary
			// key, so row 0 can be inserted explicitly.
			db.execSQL("CREATE TABLE " + systemProfileTable + " (" + BaseColumns._ID + " integer PRIMARY KEY, "
				+ "parentProfile integer, createdDate integer, lastUpdatedDate integer, name text, data text, "
				+ "gamePoint integer, curProfileIndex integer)");
		}
		
		private void readColumns(Cursor c, DCProfile profile) {
			// Columns are found by name; a missing one makes getColumnIndexOrThrow throw
			// IllegalArgumentException.
			profile.index = c.getInt(c.getColumnIndexOrThrow(BaseColumns._ID));
			profile.parentProfile = c.getInt(c.getColumnIndexOrThrow("parentProfile"));
			profile.createdDate = c.getInt(c.getColumnIndexOrThrow("createdDate"));
			profile.lastUpdatedDate = c.getInt(c.getColumnIndexOrThrow("lastUpdatedDate"));
			profile.name = c.getString(c.getColumnIndexOrThrow("name"));
			profile.data = c.getString(c.getColumnIndexOrThrow("data"));
		}
		
		public void readProfiles(Vector<DCProfile> profiles) {
			// Reads all columns of every row, ordered by _ID, and appends them to the given
			// vector.
			Cursor c = db.query(profileTable, null, null, null, null, null, BaseColumns._ID);
			while (c.moveToNext()) {
				DCProfile profile = new DCProfile();
				readColumns(c, profile);
				profiles.add(profile);
			}
			c.close();
		}
		
		/**
		 * Makes the system profile row on first use.
		 */
		public DCSystemProfile readSystemProfile() {
			DCSystemProfile profile = new DCSystemProfile();
			profile.index = SYSTEM_PROFILE_INDEX;
			Cursor c = db.query(systemProfileTable, null, BaseColumns._ID + "=?",
					new String[] {String.valueOf(SYSTEM_PROFILE_INDEX)}, null, null, null);
			// An existing row 0 fills the profile, including the two system-only columns.
			if (c.moveToFirst()) {
				readColumns(c, profile);
				profile.gamePoint = c.getInt(c.getColumnIndexOrThrow("gamePoint"));
				profile.curProfileIndex = c.getInt(c.getColumnIndexOrThrow("curProfileIndex"));
			} else {
				// Otherwise the new profile's default values are stored under _ID 0, and that same
				// object is returned.
				ContentValues cv = profile.getContentValues();
				cv.put(BaseColumns._ID, SYSTEM_PROFILE_INDEX);
				db.insert(systemProfileTable, null, cv);
			}
			c.close();
			return profile;
		}
		
		public int insertProfile(DCProfile profile) {
			return (int)db.insert(profileTable, null, profile.getContentValues());
		}
		
		public void updateProfile(DCProfile profile) {
			// Matched by index; when no row has that index, nothing is written.
			db.update(profileTable, profile.getContentValues(), BaseColumns._ID + "=?",
					new String[] {String.valueOf(profile.index)});
		}
		
		public void updateSystemProfile(DCSystemProfile profile) {
			// Always row 0, the system profile's fixed id.
			db.update(systemProfileTable, profile.getContentValues(), BaseColumns._ID + "=?",
					new String[] {String.valueOf(SYSTEM_PROFILE_INDEX)});
		}
	}
}
