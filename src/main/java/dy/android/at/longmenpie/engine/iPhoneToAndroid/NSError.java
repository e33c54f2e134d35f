/*
 * Error type whose description, userInfo and errorWithDomain all return null. It also holds the
 * NSNotFound index value -1 and a key string for the failing URL.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSError extends NSObject 
{
	public static final int NSNotFound = -1;
	public static final String NSURLErrorFailingURLStringErrorKey = "URLErrorFailingURLString";

	public String localizedDescription()
	{
		return null;
	}
	
	public NSObject userInfo()
	{
		return null;
	}

	public static NSError errorWithDomain(String domain, int code, Object userInfo){
		return null;
	}
}
