/*
 * Response accessors that return fixed values: status code 0, a null URL and a null header
 * dictionary.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSHTTPURLResponse extends NSURLResponse
{

	public int statusCode()
	{
		return 0;
	}
	public NSURL URL()
	{
		return null;
	}
	
	public NSDictionary allHeaderFields()
	{
		return null;
	}
}
