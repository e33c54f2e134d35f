/*
 * Request type whose constructor and setters accept a URL, method, header and body without storing
 * any of them.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSMutableURLRequest extends NSURLRequest
{

	public NSMutableURLRequest(NSURL url,
							   NSURLRequestCachePolicy cachePolicy,
							   float timeout) {

	}

	public void setHTTPMethod(String method)
	{
	}
	
	public void setValue(String value, String field)
	{
	}

	public void setHTTPBody(NSData reqdata)
	{
	}
}
