/*
 * Reads and saves int and boolean values by key in the app's default SharedPreferences, fetching
 * that store again from the given Context on every call.
 */
package df.util.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Toolkit for records kept in the default SharedPreferences.
 */
public class PreferenceUtil {

    private static SharedPreferences toPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns defaultValue when the key has never been saved.
     */
    public static int readRecord(Context context, String key, int defaultValue) {
        return toPreferences(context).getInt(key, defaultValue);
    }

    public static boolean readRecord(Context context, String key, boolean defaultValue) {
        return toPreferences(context).getBoolean(key, defaultValue);
    }

    public static void saveRecord(Context context, String key, int value) {
        // commit writes before returning, so a readRecord straight after sees the new value.
        toPreferences(context).edit().putInt(key, value).commit();
    }

    public static void saveRecord(Context context, String key, boolean value) {
        toPreferences(context).edit().putBoolean(key, value).commit();
    }

}
