/*
 * The constructor keeps neither argument, cancel has an empty body, and both static factories
 * return null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSURLConnection extends NSObject
{
	public NSURLConnection(NSURLRequest theRequest, Object delegate)
	{
		
	}
	public static NSURLConnection create(NSURLRequest theRequest, Object delegate)
	{
		return null;
	}
	public void cancel()
	{
		
	}
	public static NSURLConnection connectionWithRequest(NSMutableURLRequest request, Object delegate)
	{
		return null;
	}
}
