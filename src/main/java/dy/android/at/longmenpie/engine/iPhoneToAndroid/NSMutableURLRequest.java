package dy.android.at.longmenpie.engine.iPhoneToAndroid;

/**
 * The constructor and setters keep none of their arguments, so the request holds no URL, method,
 * headers or body.
 */
public class NSMutableURLRequest extends NSURLRequest
{

	public NSMutableURLRequest(NSURL nsUrl,
							   NSURLRequestCachePolicy nsurLrequestReloadIgnoringLocalCacheData,
							   float f) {

	}

	public void setHTTPMethod(String string)
	{
	}
	
	public void setValue(String string, String string2)
	{
	}

	public void setHTTPBody(NSData reqdata)
	{
	}
}
