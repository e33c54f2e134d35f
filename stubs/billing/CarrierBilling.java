/*
 * Stand-in for the carrier's billing service, which no registry serves.
 * It charges nothing: every payment is answered unpaid, unless a test has set the answer
 * with setPaidAnswerForTest. The answer is delivered on the main looper, as a real
 * billing service calls back after its own payment screen.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CarrierBilling {

	public interface PayListener {
		void onPayResult(String payCode, String feeKey, boolean paid);
	}

	private static boolean paidAnswer = false;

	/**
	 * For tests only: the program itself never calls this.
	 */
	public static void setPaidAnswerForTest(boolean paid) {
		paidAnswer = paid;
	}

	public static void pay(Activity activity, final String payCode,
			final String feeKey, final PayListener listener) {
		final boolean paid = paidAnswer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPayResult(payCode, feeKey, paid);
			}
		});
	}
}
