/*
 * One stored profile record whose fields mirror the columns getContentValues emits, with
 * timestamps in whole seconds since the epoch and data holding a Base64 string of a
 * Java-serialized dictionary. The live dictionary is cached in DCProfileManager's profile dict
 * pool under the string form of index. dict() returns that cached copy, decoding data or creating
 * an empty dictionary when the pool has none. serializeCachedDict writes the cached copy back into
 * data, so edits reach data only after that call.
 */
package dy.android.at.longmenpie.engine.dcgt.storage.dcprofile;

import android.content.ContentValues;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableDictionary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

import org.cocos2d.utils.Base64;

public class DCProfile {
	public int index = 0;
	public int parentProfile = -1;
	/**
	 * Milliseconds divided by 1000 give seconds, e.g. 1234567 ms becomes 1234; lastUpdatedDate
	 * starts equal to it because field initializers run in order.
	 */
	public int createdDate = (int)(System.currentTimeMillis() / 1000);
	public int lastUpdatedDate = createdDate;
	public String name = "";
	public String data = null;
	
	public ContentValues getContentValues() {
		// index is left out of these values, so it is not written through this map.
		ContentValues cv = new ContentValues();
		cv.put("parentProfile", parentProfile);
		cv.put("createdDate", createdDate);
		cv.put("lastUpdatedDate", lastUpdatedDate);
		cv.put("name", name);
		cv.put("data", data);
		return cv;
	}
	
	public void setCreatedDateNow() {
		createdDate = (int)(System.currentTimeMillis() / 1000);
	}
	
	public void setLastUpdatedDateNow() {
		lastUpdatedDate = (int)(System.currentTimeMillis() / 1000);
	}
	
	public void serializeCachedDict() {
		NSDictionary cachedDict = null;
		Object cachedDictObj = DCProfileManager.sharedManager().getProfileDictPool().objectForKey(Integer.toString(index));
		// A missing or non-dictionary pool entry leaves data unchanged, as does an IOException
		// while serializing.
		if (cachedDictObj instanceof NSDictionary) {
			cachedDict = (NSDictionary)cachedDictObj;
		}
		if (cachedDict != null) {
			// actually serialize the object
			try {
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    ObjectOutputStream oos = new ObjectOutputStream(baos);
			    oos.writeObject(cachedDict);
			    oos.close();
			    
			    data = Base64.encodeBytes(baos.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public NSMutableDictionary dict() {
		NSMutableDictionary cachedDict = null;
		Object cachedDictObj = DCProfileManager.sharedManager().getProfileDictPool().objectForKey(Integer.toString(index));
		if (cachedDictObj == null) {
			if (data != null) {
				// A decode or read failure leaves cachedDict null and falls through to the empty
				// dictionary below.
				try {
					 ByteArrayInputStream bis = new ByteArrayInputStream( Base64.decode(data));
					 ObjectInputStream ois = new ObjectInputStream(bis);
					 cachedDictObj = ois.readObject();
					 if (cachedDictObj instanceof NSDictionary) {
						 cachedDict = (NSMutableDictionary)cachedDictObj;
					 }
					 ois.close();
					 if (cachedDict != null) {
						 DCProfileManager.sharedManager().getProfileDictPool().setObject(cachedDict, Integer.toString(index));
					 }
				} catch (OptionalDataException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			cachedDict = (NSMutableDictionary)cachedDictObj;
		}
		// OK, we haven't got anything here
		if (cachedDict == null) {
			// Storing the new empty dictionary in the pool makes later calls return this same
			// instance instead of a fresh one each time.
			cachedDict = NSMutableDictionary.dictionaryWithCapacity(10);
			DCProfileManager.sharedManager().getProfileDictPool().setObject(cachedDict, Integer.toString(index));
		}
		return cachedDict;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
