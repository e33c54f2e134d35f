/*
 * Formats the current time in the default time zone on a 24-hour clock, making a new formatter on
 * each call so no instance is shared between threads.
 */
package df.util.type;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Toolkit for time.
 */
public class TimeUtil {

    /**
     * @return the current time as "HH:mm:ss".
     */
    public static String toStringOfHHmmss() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

}
