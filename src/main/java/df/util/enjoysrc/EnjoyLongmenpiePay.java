/*
 * Both purchases run through confirmAndPay. A dialog that the back button cannot dismiss shows the
 * confirm text. OK hands payCode and feeKey to CarrierBilling.pay, and cancel calls the same
 * listener with paid false. Each listener then acts on the result and always finishes with
 * billingEnd.
 */
package df.util.enjoysrc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import billing.CarrierBilling;

import df.util.android.PreferenceUtil;

/**
 * Purchases through the carrier's billing: coins, and the unlock after the free trial. Each asks
 * with the confirm text first; the flags of EnjoyLongmenpieUtil are cleared when it ends.
 */
public class EnjoyLongmenpiePay {
	private static final String TAG = EnjoyLongmenpiePay.class.getName();

	public static void buyMoney(final int money, String feeKey,
			final Activity activity, String payCode, String confirmText,
			final String successText) {
		confirmAndPay(activity, payCode, feeKey, confirmText,
				new CarrierBilling.PayListener() {
					public void onPayResult(String payCode, String feeKey,
							boolean paid) {
						Log.d(TAG, "buyMoney " + feeKey + " paid = " + paid);
						// Only a paid result adds money; an unpaid one leaves the balance as it
						// was.
						if (paid) {
							EnjoyLongmenpieUtil.updateMoney(money);
							Toast.makeText(activity, successText,
									Toast.LENGTH_LONG).show();
						}
						// Runs on every result, paid or not, so a failed purchase still clears the
						// billing flags.
						billingEnd();
					}
				});
	}

	/**
	 * Paid stores the unlock; unpaid or cancel ends play. IS_NEED_TIME_BILLING then stays true,
	 * so the next start asks again at once.
	 */
	public static void unlockTimeLimit(String feeKey,
			final Activity activity, String payCode, String confirmText,
			final String successText) {
		confirmAndPay(activity, payCode, feeKey, confirmText,
				new CarrierBilling.PayListener() {
					public void onPayResult(String payCode, String feeKey,
							boolean paid) {
						Log.d(TAG, "unlockTimeLimit paid = " + paid);
						if (paid) {
							// Both saved records become false, and commit writes them before the
							// toast appears.
							PreferenceUtil.saveRecord(activity,
									EnjoyLongmenpieUtil.IS_UNLOCK_TIME_LIMIT, false);
							PreferenceUtil.saveRecord(activity,
									EnjoyLongmenpieUtil.IS_NEED_TIME_BILLING, false);
							Toast.makeText(activity, successText,
									Toast.LENGTH_LONG).show();
						} else {
							EnjoyLongmenpieUtil.quitGame();
						}
						billingEnd();
					}
				});
	}

	/**
	 * Asks with confirmText; OK pays through the carrier's billing, cancel is answered as unpaid.
	 */
	private static void confirmAndPay(final Activity activity,
			final String payCode, final String feeKey, String confirmText,
			final CarrierBilling.PayListener listener) {
		// Not cancelable, so the dialog closes only through its two buttons, and each of them
		// hands on the listener.
		new AlertDialog.Builder(activity).setMessage(confirmText)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						CarrierBilling.pay(activity, payCode, feeKey, listener);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel goes through the same onPayResult as a failed payment, so callers
						// handle a single outcome path.
						listener.onPayResult(payCode, feeKey, false);
					}
				}).create().show();
	}

	private static void billingEnd() {
		// Clears both flags together, whichever purchase ran.
		EnjoyLongmenpieUtil.isBilling = false;
		EnjoyLongmenpieUtil.isTimeBilling = false;
	}
}
