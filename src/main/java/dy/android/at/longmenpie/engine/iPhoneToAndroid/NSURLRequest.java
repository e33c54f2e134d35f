/*
 * requestWithURL takes a URL, a cache policy and a timeout, and returns null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSURLRequest extends NSObject
{
	public static NSMutableURLRequest requestWithURL(NSURL url, NSURLRequestCachePolicy cachePolicy, float timeout)
	{
		return null;
	}
}
