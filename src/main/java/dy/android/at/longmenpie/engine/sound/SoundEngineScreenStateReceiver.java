/*
 * Sets a static flag from screen broadcasts and leaves it unchanged for every other action.
 */
package dy.android.at.longmenpie.engine.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tracks whether the app is active: the screen going off makes it inactive, the user unlocking
 * makes it active again. RootActivity also sets the flag on pause and resume.
 */
public class SoundEngineScreenStateReceiver extends BroadcastReceiver {
	/**
	 * Static, so every receiver instance and every reader share one value; it starts true.
	 */
	public static boolean active = true;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			active = false;
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			// The screen turning on alone does not set the flag back; the user has to get past the
			// lock screen.
			active = true;
		}
	}
}
