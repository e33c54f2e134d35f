/*
 * Names the two string encodings that NSString's methods take as an argument.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public enum NSStringEncoding
{
	NSASCIIStringEncoding,
	NSUTF8StringEncoding
}
