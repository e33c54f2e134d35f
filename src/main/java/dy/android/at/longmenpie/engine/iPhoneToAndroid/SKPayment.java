/*
 * Plain holder of a product identifier and a quantity, with no behaviour.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class SKPayment {
	public String productIdentifier;
	public int quantity;
}
