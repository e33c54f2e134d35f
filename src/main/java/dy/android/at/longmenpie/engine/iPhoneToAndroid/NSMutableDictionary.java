/*
 * Adds writes and removals directly on the inherited _hash of NSDictionary.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSMutableDictionary extends NSDictionary
{
	private static final long serialVersionUID = -1943534867601354855L;

	/**
	 * The capacity is ignored.
	 */
	public static NSMutableDictionary dictionaryWithCapacity(final int capacity)
	{
		return new NSMutableDictionary();
	}

	/**
	 * Replaces any existing value for the key.
	 */
	public void setObject(Object object, String key)
	{
		_hash.put(key,object);
	}
	
	public void removeAllObjects()
	{
		_hash.clear();
	}
	
	public void removeObjectForKey(String key)
	{
		_hash.remove(key);
	}

	/**
	 * Leaves the map unchanged.
	 */
	public void setValue(Object value, String key){

	}
}
