/*
 * Static wrapper over one SharedPreferences instance, installed through
 * setSharedPreferencesReference, which must happen before any getter or setter or they dereference
 * null. Primitive and string values map straight onto the preferences API, and each setter commits
 * its own edit. Objects are Java-serialized, Base64-encoded and stored as strings, and are read
 * back by reversing both steps.
 */
package dy.android.at.longmenpie.engine.dcgt.storage;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.cocos2d.utils.Base64;

public class DataManager {
	
	private static SharedPreferences sharedPreferencesRef;
	
	public static void setSharedPreferencesReference(SharedPreferences pref) {
		sharedPreferencesRef = pref;
	}
	
	/**
	 * Returns null when the key is absent; the primitive getters without a default return 0, 0 or
	 * false instead.
	 */
	public static String getStringForKey(String key) {
		return sharedPreferencesRef.getString(key, null);
	}
	
	public static String getStringForKey(String key, String defValue) {
		return sharedPreferencesRef.getString(key, defValue);
	}
	
	public static void setStringForKey(String key, String value) {
		// commit() writes synchronously, and its boolean result is not checked here.
		sharedPreferencesRef.edit().putString(key, value).commit();
	}
	
	public static int getIntForKey(String key) {
		return sharedPreferencesRef.getInt(key, 0);
	}
	
	public static int getIntForKey(String key, int defValue) {
		return sharedPreferencesRef.getInt(key, defValue);
	}
	
	public static void setIntForKey(String key, int value) {
		sharedPreferencesRef.edit().putInt(key, value).commit();
	}
	
	public static float getFloatForKey(String key) {
		return sharedPreferencesRef.getFloat(key, 0);
	}
	
	public static float getFloatForKey(String key, float defValue) {
		return sharedPreferencesRef.getFloat(key, defValue);
	}
	
	public static void setFloatForKey(String key, float value) {
		sharedPreferencesRef.edit().putFloat(key, value).commit();
	}
	
	public static boolean getBoolForKey(String key) {
		return sharedPreferencesRef.getBoolean(key, false);
	}
	
	public static boolean getBoolForKey(String key, boolean defValue) {
		return sharedPreferencesRef.getBoolean(key, defValue);
	}
	
	public static void setBoolForKey(String key, boolean value) {
		sharedPreferencesRef.edit().putBoolean(key, value).commit();
	}
	
	public static Object getObjectForKey(String key) {
		Object o = null;
		// The literal "DEFAULT" acts as the absent marker, so a key whose stored string is exactly
		// "DEFAULT" also reads as missing.
		String objcode = sharedPreferencesRef.getString(key, "DEFAULT");
		if (!objcode.equals("DEFAULT")) {
			try {
				byte[] decoded = Base64.decode(objcode);
				ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
				ObjectInputStream ois = new java.io.ObjectInputStream(bais);
				// Any decode or deserialization error is printed and leaves o null, so callers
				// cannot tell failure from absence.
				o = ois.readObject();  
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return o;
	}
	
	/**
	 * Returns defValue only when the key is absent; once a string is stored, a failed read yields
	 * null, not defValue.
	 */
	public static Object getObjectForKey(String key, Object defValue) {
		String objcode = sharedPreferencesRef.getString(key, "DEFAULT");
		if (!objcode.equals("DEFAULT")) {
			ByteArrayInputStream bais = new ByteArrayInputStream(objcode.getBytes());
			// Decodes on the fly while ObjectInputStream reads, rather than decoding the whole
			// string first as the one-argument overload does.
			Base64.InputStream b64is = new Base64.InputStream(bais, 0);
			try {
				ObjectInputStream ois = new ObjectInputStream(b64is);
				defValue = ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
				defValue = null;
			} catch (IOException e) {
				e.printStackTrace();
				defValue = null;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				defValue = null;
			}
		}
		return defValue;
	}
	
	public static void setObjectForKey(String key, Object value) {
		// this should serialize the object 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Serialized bytes pass through the Base64 encoder into baos, so the stored string is
		// Base64 text that both getObjectForKey overloads decode.
		Base64.OutputStream b64os = new Base64.OutputStream(baos, Base64.ENCODE);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(b64os);
			oos.writeObject( value );
			// Closing before reading baos flushes the object stream and the encoder's final
			// partial block into baos.
			oos.close();
			String str = baos.toString();
			sharedPreferencesRef.edit().putString(key, str).commit();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
}
