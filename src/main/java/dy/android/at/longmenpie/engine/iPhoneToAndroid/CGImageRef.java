/*
 * NSObject subclass with only a no-argument constructor and no state of its own.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class CGImageRef extends NSObject 
{
	public CGImageRef()
	{
		
	}
}
