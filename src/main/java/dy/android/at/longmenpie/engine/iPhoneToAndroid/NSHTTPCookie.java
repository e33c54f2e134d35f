/*
 * cookiesWithResponseHeaderFields ignores its arguments and returns null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSHTTPCookie  extends NSObject
{
	
	public static NSArray cookiesWithResponseHeaderFields(NSDictionary headers,NSURL url)
	{
		return null;
	}
}
