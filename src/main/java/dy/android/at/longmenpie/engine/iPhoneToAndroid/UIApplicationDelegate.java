/*
 * Declares lifecycle callbacks for launch, with or without an options dictionary, and for becoming
 * active, entering the background and termination. Each callback receives the UIApplication.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public interface UIApplicationDelegate {

	void applicationWillTerminate(UIApplication uiApplication);

	void applicationDidEnterBackground(UIApplication uiApplication);

	void applicationDidBecomeActive(UIApplication uiApplication);

	boolean applicationDidFinishLaunchingWithOptions(UIApplication uiApplication, NSDictionary launchOptions);

	void applicationDidFinishLaunching(UIApplication uiApplication);
}
