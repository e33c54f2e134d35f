/*
 * Stores typed game settings in the private SharedPreferences file "GamePref" and backs each
 * NSUserDefaults accessor with it. Each setter opens a fresh editor, puts one value and commits it
 * before returning. Each getter reads straight from the file and falls back to a fixed default
 * when the key is absent: false, 0, 0.0 or an empty string. Building an instance first deletes the
 * SQLite file that the database-backed variant uses.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Set;

public class NSUserDefaults0 extends NSUserDefaults{
	
	/**
	 * Removes the file named pps, the same database name NSUserDefaults1 opens. File.delete
	 * returns false without throwing when the file is missing, and that result is ignored here.
	 */
	public NSUserDefaults0(){
		//delete database
		File f = new File("/data/data/com.example.prettyPetSalon/databases/pps");
		f.delete();
	}
	
	@Override
	public void setBool(boolean value, String key) {
		SharedPreferences.Editor editor = sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and returns whether the write succeeded; the result is
		// ignored, so a failed write goes unnoticed.
		editor.commit();
	}

	@Override
	public boolean boolForKey(String key) {
		// A missing key reads as false. Reading a key that holds another type, such as an int,
		// makes getBoolean throw ClassCastException.
		return sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).getBoolean(key, false);
	}

	@Override
	public void setInteger(int value, String key) {
		SharedPreferences.Editor editor = sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	@Override
	public int integerForKey(String key) {
		return sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).getInt(key, 0);
	}

	@Override
	public void setFloat(float value, String key) {
		SharedPreferences.Editor editor = sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	@Override
	public float floatForKey(String key) {
		return sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).getFloat(key, 0);
	}
	

	@Override
	public void setString(String value, String key) {
		SharedPreferences.Editor editor = sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public String stringForKey(String key) {
		// An absent key reads as an empty string here, whereas NSUserDefaults1 returns null for
		// the same case.
		return sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).getString(key, "");
	}

	@Override
	public void removeObjectForKey(String keyName) {
		SharedPreferences.Editor editor = sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE).edit();
		editor.remove(keyName);
		editor.commit();
		
	}
	
	@Override
	public NSArray getAllKeys(){
		SharedPreferences sharedPref = sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE);
		Set<String> keySet = sharedPref.getAll().keySet();
		return new NSArray(keySet.toArray(new String[keySet.size()]));
	}
	
	@Override
	public boolean contains(String key){
		SharedPreferences sharedPref = sharedActivity.getSharedPreferences("GamePref",Context.MODE_PRIVATE);
		return sharedPref.contains(key);
	}
}
