/*
 * statusCode returns 0 on every call, and the class holds no other state.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSURLResponse extends NSObject
{
	public int statusCode()
	{
		return 0;
	}
}
