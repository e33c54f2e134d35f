/*
 * fontWithName ignores its arguments and always returns null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class UIFont {
 
	public static UIFont fontWithName(String fontName, int fontSize) {
		return null;
	}
}
