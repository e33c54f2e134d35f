/*
 * NSObject subclass that adds no fields or methods of its own.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class EAGLContext extends NSObject {

}
