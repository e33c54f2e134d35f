/*
 * Holds a single control state, normal. UIButton.setImage takes it but does not read it.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public enum UIControlState {
	UIControlStateNormal
}
