/*
 * Holds a URL as the unparsed string it was given, exposed in the public urlString field.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSURL extends NSObject
{
	public static NSURL URLWithString(String urlString)
	{
		return new NSURL(urlString);
	}
	public String urlString;
	public NSURL(String urlString)
	{
		this.urlString = urlString;
	}
}
