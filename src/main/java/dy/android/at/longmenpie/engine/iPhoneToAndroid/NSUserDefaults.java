/*
 * Declares a typed key-value settings store. standardUserDefaults builds one shared instance on
 * its first call and caches it in the public static field of the same name. Because version is set
 * to 1 there, that instance is an NSUserDefaults1. Subclasses supply the per-key getters, setters,
 * removal and key listing.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public abstract class NSUserDefaults extends NSObject 
{
	public static NSUserDefaults standardUserDefaults = null;
	public static NSUserDefaults standardUserDefaults()
	{
		if (NSUserDefaults.standardUserDefaults == null)
		{
			int version = 1;
			if (version == 0)
			{
				NSUserDefaults.standardUserDefaults = new NSUserDefaults0();
			}
			else
			{
				NSUserDefaults.standardUserDefaults = new NSUserDefaults1();
			}
		}
		return NSUserDefaults.standardUserDefaults;
	}
	public abstract void removeObjectForKey(String key);
	public abstract void setInteger(int value, String key);
	public abstract int integerForKey(String key);
	public abstract void setFloat(float value, String key);
	public abstract float floatForKey(String key);
	public abstract void setString(String value, String key);
	public abstract String stringForKey(String key);
	public abstract void setBool(boolean value, String key);
	public abstract boolean boolForKey(String key);
	public abstract NSArray getAllKeys();
	public abstract boolean contains(String key);
}
