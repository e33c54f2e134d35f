/*
 * Starts the EnjoyLongmenpieMore activity from the given activity, which stays beneath it on the
 * back stack.
 */
package df.util.enjoyad.xudx;

import android.app.Activity;
import android.content.Intent;

import df.util.enjoysrc.EnjoyLongmenpieMore;

/**
 * The main menu's "more" button.
 */
public class EnjoyitXudxMenu {

	public static void clickMenuMore(Activity activity) {
		Intent intent = new Intent(activity, EnjoyLongmenpieMore.class);
		activity.startActivity(intent);
	}
}
