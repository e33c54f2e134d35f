package dy.android.at.longmenpie.engine.iPhoneToAndroid;

/**
 * Has no fields or methods, so it carries no location or length.
 */
public class NSRange extends NSObject
{
	//just a place holder
}
