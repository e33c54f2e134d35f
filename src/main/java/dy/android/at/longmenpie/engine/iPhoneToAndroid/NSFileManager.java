/*
 * removeItemAtPath touches no files and always returns null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSFileManager extends NSObject 
{
	public NSError removeItemAtPath(String path)
	{
		return null;
	}
}
