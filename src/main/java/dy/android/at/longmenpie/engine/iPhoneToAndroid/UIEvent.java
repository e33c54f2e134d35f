/*
 * An NSObject subclass with no fields or methods of its own.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class UIEvent extends NSObject {

}
