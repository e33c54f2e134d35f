/*
 * Holds one SKPayment in a public field, with no behaviour.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class SKPaymentTransaction {
	public SKPayment payment;
}
