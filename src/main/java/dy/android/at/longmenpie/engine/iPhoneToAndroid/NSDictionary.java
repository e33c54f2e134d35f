/*
 * String-keyed map held in the HashMap _hash, not in the list inherited from NSSet. A dictionary
 * can be loaded from a property-list file, parsed from JSON text or built from key/value argument
 * pairs, and it can be written back out as JSON. getData follows a '/'-separated path through
 * nested dictionaries and arrays, and getNSNumber turns the value it finds into a number. Keys
 * come out in HashMap order.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSDictionary extends NSSet
{
	private static final long serialVersionUID = -5449013494237138425L;

	protected HashMap<String, Object> _hash;
	
	// plist_cache is never free
	private static HashMap<String, NSDictionary> plist_cache = new HashMap<String, NSDictionary>();
	
	// Creating a Dictionary
	// - initWithContentsOfFile: 
	public static NSDictionary dictionaryWithContentsOfFile(final String path)
	{
		// A cached dictionary is returned as the same shared instance, so changes made by one
		// caller are seen by later callers of the same path. A null read is not cached, so a file
		// that can't be read is tried again on each call.
		NSDictionary dict = null;
		if (plist_cache.containsKey(path)){
			dict = plist_cache.get(path);
		} else {
			dict = (NSDictionary) NSPropertyListReader.propertyListFromFilePathName(path);
			if (dict != null){
				plist_cache.put(path, dict);
			}
		}
		return dict;
	}
	
	public static NSDictionary dictionaryWithDictionary(NSDictionary itemData)
	{
		// The map is cloned shallowly. Keys and values are shared, but adding or removing entries
		// in one dictionary does not change the other. The result is a plain NSDictionary even
		// when the source is mutable.
		return new NSDictionary(itemData._hash);
	}
	
	public static NSDictionary dictionaryWithObject(final String key, final Object value)
	{
		NSDictionary result = new NSDictionary();
		result._hash.put(key, value);
		return result;
	}
	
	
	// - initWithObjectsAndKeys: 
	public static NSDictionary dictionaryWithObjectsAndKeys(Object... objects)
	{
		NSDictionary result = new NSDictionary();
		// Arguments come in key-then-value order, as in ("a", 1, "b", 2). An odd count drops the
		// last argument: five arguments make two pairs. A key that is not a String throws
		// ClassCastException.
		for (int i = 0; i < objects.length/2 ; i++)
		{
			String key = (String)objects[i*2];
			Object value = objects[i*2+1];
			result._hash.put(key, value);
		}
		return result;
	}

	// Initializing a Dictionary

	public NSDictionary(){
		// The inherited list is set to null, and entries live only in _hash.
		_array = null;
		_hash = new HashMap<String, Object>();
	}
	
	public NSDictionary(HashMap<String, Object> hash){
		_hash = (HashMap<String, Object>) hash.clone();
	}

	/**
	 * Iterates over the keys, not the values; valueIterator gives the values.
	 */
	public Iterator<Object> iterator() {
		return allKeys().iterator();
	}
	
	public Iterator<Object> valueIterator(){
		return _hash.values().iterator();
	}
	
	// Querying a Dictionary
	// - objectForKey: 
	public Object objectForKey(Object key)
	{
		// The key is converted with toString, so the Integer 3 looks up "3", and a null key throws
		// NullPointerException. The two-argument overload passes the key to the map unconverted,
		// so a non-String key never matches there.
		String strKey=key.toString();
		return valueForKey(strKey);
	}
	
	public Object objectForKey(Object key, Object defValue)
	{
		Object value = _hash.get(key);
		// defValue is returned both when the key is absent and when it maps to null.
		return value != null ? value : defValue;
	}
	
	public Object valueForKey(final String key)
	{
		return _hash.get(key);
	}
	
	// Retrieving All Keys and Values
	//- allKeys 
	public NSArray allKeys()
	{
		// Copies the key set into a new array, in HashMap order.
		Set<String> keys = _hash.keySet();
		return new NSArray(keys.toArray(new String[keys.size()]));
	}
	
	//- allValues 
	public NSArray allValues()
	{
		return new NSArray(_hash.values().toArray());
	}
	
	public int count()
	{
		return _hash.size();
	}
	
	public void removeAllObjects()
	{
		_hash.clear();
	}
	
	/**
	 * Argument order is the object first, then the key; the new object replaces any previous
	 * value.
	 */
	public void setObjectForKey(Object obj,String key)
	{
		if (_hash.containsKey(key)){
			_hash.remove(key);
		}
		_hash.put(key,obj);
	}

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		NSArray keys = allKeys();
		
		for(Object o : keys)
		{
			String key = (String)o;
			Object value = valueForKey(key);
			
			// Nested dictionaries are converted recursively, while every other value goes to
			// JSONObject.put as it is. A null value throws NullPointerException at getClass.
			if(NSDictionary.class.isAssignableFrom(value.getClass()))
			{
				NSDictionary dict = (NSDictionary)value;
				json.put(key,dict.toJSONObject());
			}else{
				json.put(key, value);
			}
		}
		
		return json;
	}

	public String JSONString()
	{
		// Returns null when any value can't be put into the JSON object.
		String result = null;
		try {
			result = toJSONObject().toString();
		}catch (JSONException e)
		{
			//return nil on error
		}
		return result;
	}
	
	/**
	 * Copies only the top-level keys. Nested JSON objects and arrays are stored as JSONObject and
	 * JSONArray, not converted. Text that does not parse as a JSON object, such as "[1]", is
	 * logged and gives null, while "{}" gives an empty dictionary.
	 */
	public static NSDictionary dictionaryWithJson(String str) {
		NSMutableDictionary result = new NSMutableDictionary();
		try {
			JSONObject json = new JSONObject(str);
			JSONArray names = json.names();
			
			// names() is null for an empty object
			if (names != null)
			{
				for(int i=0; i<names.length(); i++)
				{
					String name = names.getString(i);
					result.setObject(json.get(name),name);
				}
			}
		} catch(JSONException e) {
			Log.e("NSDictionary","Fail in dictionaryWithJson");
			result = null;
		}
		return result;
	}
	
	// Walks a '/'-separated key path through nested dictionaries and arrays;
	// stops early at the first String value found.
	public Object getData(String keyPath) {
		Object node = this;
	    
	    // A leading slash yields an empty first part. For example, "/a" looks up the key "" first.
	    String[] parts = keyPath.split("/");
	    NSMutableArray keyArray = new NSMutableArray();
	    for(int i=0; i < parts.length; i++){
	        keyArray.addObject(parts[i]);
	    }
	    
	    int i = 0;
	    Object resultObject = null;
	    while(i < keyArray.count()){
	        Object child = null;
	        if((node instanceof NSDictionary) || (node instanceof NSMutableDictionary)){
	            NSDictionary dict = (NSDictionary)node;
	            // Example: for {"levels":[{"name":"x"}]} and the path "levels/0/name", the walk
	            // goes dictionary, then array element 0, then dictionary, and returns "x".
	            child = dict.objectForKey(keyArray.objectAtIndex(i));
	            node = child;
	        } else if((node instanceof NSArray) || (node instanceof NSMutableArray)){
	            NSArray array = (NSArray)node;
	            // A path part that is not an integer throws NumberFormatException, and an index
	            // past the end fails in objectAtIndex.
	            node = array.objectAtIndex(Integer.parseInt(keyArray.objectAtIndex(i).toString()));
	        } else {
	            // A node that is neither a dictionary nor an array (such as a number) still has
	            // parts of the path left, so the lookup returns null.
	            node = child;
	        }
	        if(node == null){
	            return null;
	        }
	        // For example, if "title" holds a String, then "title/x" returns that String and
	        // ignores "x".
	        if(node instanceof String){
	            return node;
	        }
	        i++;
	        resultObject = node;
	    }
	    
	    return resultObject;
	}
	
	/**
	 * A String result is parsed as a double, so "12.5" gives 12.5 and non-numeric text throws
	 * NumberFormatException. Any type other than String or NSNumber gives null.
	 */
	public NSNumber getNSNumber(String keyPath){
		Object result = getData(keyPath);
		if(result == null){
	        return null;
	    } else if(result instanceof String){
	        return (NSNumber)NSNumber.numberWithDouble(Double.parseDouble((String)result));
	    } else if(result instanceof NSNumber){
	        return (NSNumber)result;
	    } else {
	    	return null;
	    }
	}
}
