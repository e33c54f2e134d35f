/*
 * Keeps one shared activity reference for the whole port layer and gives UI code a thread check:
 * off the UI thread, the caller's invocation is posted to the main looper and the caller must
 * stop.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Root of the port layer. Holds the activity in front, and keeps UI work on the UI thread.
 */
public class NSObject
{
	public static Activity sharedActivity = null;

	/**
	 * True on the UI thread. Elsewhere the invocation is posted to the UI thread, to run again
	 * there, and false is returned.
	 */
	public static boolean uiThreadCheck(NSInvocationOperation invocation)
	{
		if (Looper.myLooper() == Looper.getMainLooper()) return true;
		// The invocation runs later on the main thread, so a caller that got false must not go on
		// with the UI work itself.
		new Handler(Looper.getMainLooper()).post(invocation);
		return false;
	}
}
