/*
 * Provides a lazily created single device object whose uniqueIdentifier always returns null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class UIDevice extends NSObject {

	private static UIDevice currentDevice = null;
	
	public static UIDevice currentDevice() {
		if(currentDevice == null) currentDevice = new UIDevice();
		return currentDevice;
	}
	
	public String uniqueIdentifier() {
		return null;
	}

}
