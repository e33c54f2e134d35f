/*
 * Holds one public, non-final static key string that any code can read or reassign.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class CFBundle 
{
	public static String kCFBundleVersionKey = "";
}
