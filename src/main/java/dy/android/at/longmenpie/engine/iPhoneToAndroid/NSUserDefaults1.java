/*
 * Keeps typed game settings in one SQLite table where every value is stored as text, through an
 * inner controller built on SqliteController. Booleans become the integers 1 or 0, and integers
 * and floats become their decimal strings. Every write ends in setString, which calls createOrSet,
 * and every read parses the string returned by get. When the table is empty at construction, the
 * constructor copies every entry from the "GamePref" SharedPreferences into it, choosing a setter
 * by each value's class.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import dy.android.at.longmenpie.engine.utilities.SqliteController;

import java.util.Map;

public class NSUserDefaults1 extends NSUserDefaults {
	/**
	 * The controller is built during field initialisation from the static sharedActivity, so that
	 * activity must be set before the first instance is created.
	 */
	private NSUserDefaultsSqliteController dbController = new NSUserDefaultsSqliteController(NSUserDefaults1.sharedActivity);
	
	public NSUserDefaults1(){
		dbController.open();
		// The copy runs only when the table has no rows; a database that already holds a single
		// key skips migration entirely.
		if(getAllKeys().count() == 0){
			//move preferences from android-preference to database
			SharedPreferences sharedPref = sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE);
		    for (Map.Entry<String,?> pairs : sharedPref.getAll().entrySet()) {
		    	Log.i("test",pairs.getKey()+" = "+pairs.getValue()+" ("+pairs.getValue().getClass()+")");
		    	
		    	// The match is on the exact class. A Long or a string set falls through to the
		    	// last branch and is stored as its toString text.
		    	Class valueClass = pairs.getValue().getClass();
		    	if(valueClass == Boolean.class)this.setBool((Boolean)pairs.getValue(), pairs.getKey());
				else if(valueClass == Integer.class)this.setInteger((Integer)pairs.getValue(), pairs.getKey());
		    	else if(valueClass == Float.class)this.setFloat((Float)pairs.getValue(), pairs.getKey());
				else this.setString(""+pairs.getValue(), pairs.getKey());
		    }		
		}
	}
	
	/**
	 * Closes the database that the constructor opened.
	 */
	public void finialize() throws Throwable {
		dbController.close();
	}
	
	/**
	 * Holds the table layout and the query helpers, all working on the db handle inherited from
	 * SqliteController.
	 */
	private class NSUserDefaultsSqliteController extends SqliteController{
		
		//The database
		public static final String databaseName = "pps";
		public static final int databaseVersion = 1;
		public static final String tableName = "GameData";
		public static final String KEY = "gdKey";
		public static final String VALUE = "gdValue";
		
		public NSUserDefaultsSqliteController(Context ctx) {
			super(ctx, databaseName, databaseVersion);
		}

		@Override
		protected void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}

		@Override
		protected void onDatabaseCreated(SQLiteDatabase db) {
		}

		@Override
		protected String getDatabaseCreateQuery(){
			StringBuilder sb1 = new StringBuilder("CREATE TABLE ");
			sb1.append(tableName);sb1.append(" (");
			sb1.append(BaseColumns._ID);sb1.append(" integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE");sb1.append(",");
			// UNIQUE limits each key to one row, so createOrSet must choose between update and
			// insert. Together with NOT NULL on the value column, this is why null values are
			// replaced by an empty string.
			sb1.append(KEY);sb1.append(" text NOT NULL UNIQUE");sb1.append(",");
			sb1.append(VALUE);sb1.append(" text NOT NULL");
			sb1.append(")");
			return sb1.toString();
		}
		
		
		//---inserts or updates the value of a key, retrying up to 3 times---
		public void createOrSet(String key, String value) {
			long entryID = 0;
			if(value == null) value = "";
			for (int i = 0; i < 3; i++) {
				Cursor c = db.query(
						tableName, 
						new String[] {VALUE},
						KEY + "=?",
						new String[] {String.valueOf(key)}, null, null, null);
				
				ContentValues initialValues = new ContentValues();
				initialValues.put(VALUE, value);
				
				// An existing row with a different value is updated, and update returns the
				// affected row count, normally 1. An equal value skips the write, and entryID is
				// set to 1 so the loop still ends.
				if(c != null && c.moveToFirst()){
					if(!c.getString(0).equals(value))
						entryID = db.update(tableName, initialValues, KEY + "=?", new String[] {String.valueOf(key)});
					else entryID = 1;
				}else{
					initialValues.put(KEY, key);
					// insert returns the new row id, or -1 on error.
					entryID = db.insert(tableName, null, initialValues);
				}
				if(c!=null)c.close();
				// Example: an insert that returns -1 leads to a fresh query and a second attempt.
				// After three non-positive results, the next line throws.
				if(entryID > 0) break;
			}
			 if(entryID <= 0) throw new RuntimeException("DB Exception in NSUserDefaultsSqliteController.createOrSet");
		}
		
		public String get(String key){
			String answer = null;
			Cursor c = db.query(
					tableName, 
					new String[] {VALUE},
					KEY + "=?",
					new String[] {String.valueOf(key)}, null, null, null);
			// null means no row holds this key; a stored empty string comes back as "".
			if(c != null && c.moveToFirst()) answer = c.getString(0);
			if(c!=null)c.close();
			return answer;
		}
		
		//---deletes a particular key---
		public void remove(String key){
			db.delete(tableName, KEY + "=?", new String[] {key});
		}
		
		public String[] getAllKeys(){
			String[] answer = null;
			int i = 0;
			int count = 0;
			Cursor c = db.query(
					tableName, 
					new String[] {KEY},
					null,
					null, null, null, null);
			if (c != null && c.moveToFirst()) {
				answer = new String[count = c.getCount()];
				do{
					answer[i++] = c.getString(0);
				}while(c.moveToNext());
			}else answer = new String[0];
			if(c!=null)c.close(); 
			// This confirms that the loop visited exactly getCount rows. On an empty table, both
			// counts stay 0.
			if(i!=count) throw new RuntimeException("DB Exception in NSUserDefaultsSqliteController.getAllKeys");
			return answer;
		}
		
		public boolean contains(String key){
			// A stored empty string still counts as present; only a missing row gives null.
			return get(key) != null;
		}
	}

	@Override
	public void setBool(boolean value, String key) {
		setInteger(value ? 1 : 0, key);
	}

	@Override
	public boolean boolForKey(String key) {
		// Any positive stored integer reads as true. A stored "0" and a missing key, which gives
		// 0, both read as false.
		return integerForKey(key) > 0;
	}

	@Override
	public void setInteger(int value, String key) {
		setString(Integer.toString(value), key);
	}

	@Override
	public int integerForKey(String key) {
		String stored = stringForKey(key);
		// parseInt throws NumberFormatException when the stored text is not an integer, such as
		// "1.5" written by setFloat.
		return (stored == null) ? 0 : Integer.parseInt(stored);
	}

	@Override
	public void setFloat(float value, String key) {
		setString(Float.toString(value), key);
	}

	@Override
	public float floatForKey(String key) {
		String stored = stringForKey(key);
		// The key is read a second time for parsing; a null first read returns 0 without parsing.
		return (stored == null) ? 0 : Float.parseFloat(stringForKey(key));
	}

	@Override
	public void setString(String value, String key) {
		dbController.createOrSet(key, value);
	}
	@Override
	public String stringForKey(String key) {
		return dbController.get(key);
	}

	@Override
	public void removeObjectForKey(String keyName) {
		dbController.remove(keyName);
	}
	
	@Override
	public NSArray getAllKeys(){
		return new NSArray(dbController.getAllKeys());
	}
	
	@Override
	public boolean contains(String key){
		return dbController.contains(key);
	}
}
