/*
 * Adds no fields or methods to NSObject.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSLock extends NSObject
{
}
