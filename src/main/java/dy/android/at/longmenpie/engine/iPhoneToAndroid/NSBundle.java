package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSBundle extends NSObject 
{
	private static NSBundle mainBundle = null;
	public static NSBundle mainBundle()
	{
		return getMainBundle();
	}

	public static NSBundle getMainBundle()
	{
		if (mainBundle == null)
		{
			mainBundle = new NSBundle();
		}
		return mainBundle;
	}
	
	public NSBundle(){
		
	}
	
	/**
	 * Joins name and extension with a dot unless the extension is empty. For example, ("level1",
	 * "plist") gives "level1.plist" and ("readme", "") gives "readme". A null extension throws
	 * NullPointerException.
	 */
	public String pathForResource(String name, String extension)
	{
		return extension.equals("") ? name : name + "." + extension;
	}

	/**
	 * Ignores the path and returns the shared field directly. That field stays null until
	 * mainBundle() or getMainBundle() has run once.
	 */
	public static NSBundle bundleWithPath (String path){
		return mainBundle;
	}

	/**
	 * Returns the key unchanged, whatever the table and value arguments are.
	 */
	public String localizedStringForKey(String key, String tbl , Object value)
	{
		return key;
	}

	public String bundleIdentifier()
	{
		return null;
	}

	public String objectForInfoDictionaryKey(String key)
	{
		return null;
	}	
}
