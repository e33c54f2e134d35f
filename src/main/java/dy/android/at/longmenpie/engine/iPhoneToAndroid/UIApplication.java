/*
 * Provides a lazily created shared application that holds a delegate and a status-bar orientation,
 * starting at landscape right. The static field is public, so it can be set directly;
 * sharedApplication() creates an instance only while that field is null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class UIApplication extends NSObject {

	public static UIApplication sharedApplication = null;

	public UIApplicationDelegate delegate = null;

	public static UIApplication sharedApplication() {
		if (sharedApplication == null) {
			sharedApplication = new UIApplication();
		}
		return sharedApplication;
	}

	public UIInterfaceOrientation statusBarOrientation = UIInterfaceOrientation.UIDeviceOrientationLandscapeRight;

	public UIApplicationDelegate delegate() {
		return delegate;
	}

}
