/*
 * NSString subclass whose constructor passes the text to NSString. stringWithCapacity and
 * lowercaseString return null, and appendFormat changes nothing.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSMutableString extends NSString
{
	public NSMutableString(String string) {
		super(string);
	}

	public static NSMutableString stringWithCapacity(int capacity)
	{
		return null;
	}

	public void appendFormat(String format, long argument)	{	}

	@Override
	public String lowercaseString()	{
		return null;
	}
}
