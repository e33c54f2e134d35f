/*
 * Lists four device orientations; UIApplication starts with landscape right.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public enum UIInterfaceOrientation
{
	UIDeviceOrientationLandscapeRight, UIDeviceOrientationLandscapeLeft, UIDeviceOrientationPortrait, UIDeviceOrientationPortraitUpsideDown
}
