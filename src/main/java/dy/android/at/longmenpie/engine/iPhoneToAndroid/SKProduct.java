/*
 * Holds only a public product identifier string, with no behaviour.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class SKProduct {
	public String productIdentifier;
}
