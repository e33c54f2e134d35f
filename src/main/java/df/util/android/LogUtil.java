package df.util.android;

import android.util.Log;

import df.util.Util;
import df.util.type.TimeUtil;

import java.util.HashMap;

/**
 * Toolkit for Log.
 */
public class LogUtil {

    public static final String TAG = Util.toTAG(LogUtil.class);

    public static boolean isLogVerbose = true;
    public static boolean isLogDebug = true;
    public static boolean isLogInfo = true;
    public static boolean isLogError = true;

    /**
     * When true, every level prints to standard output instead of the Android log. The level flags
     * still apply.
     */
    public static boolean isUsingSystemOut = false;

    private static long lastLogTimeSecond1 = 0;
    private static long lastLogTimeSecond2 = 0;
    private static long lastLogTimeSecond5 = 0;
    private static long lastLogTimeSecond10 = 0;

    public static HashMap<String, Boolean> theLogShownMap = new HashMap<>();


    /**
     * String hints for the verbose log.
     *
     * @param tag       the log tag string
     * @param hintArray the hints to process
     */
    public final static void v(String tag, String... hintArray) {
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void v1s(String tag, String... hintArray) {
        // The throttle check runs before the level flag, so a call made while verbose is off still
        // uses up the window. The String and Object overloads share the same timestamp, so a call
        // to either one silences both until the window ends.
        if (!isSecond1Passed()) return;
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void v2s(String tag, String... hintArray) {
        if (!isSecond2Passed()) return;
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void v5s(String tag, String... hintArray) {
        if (!isSecond5Passed()) return;
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void v10s(String tag, String... hintArray) {
        if (!isSecond10Passed()) return;
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }


    /**
     * String hints for the verbose log.
     *
     * @param tag       the log tag string
     * @param hintArray the hints to process
     */
    public final static void v(String tag, Object... hintArray) {
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void v1s(String tag, Object... hintArray) {
        // This shares lastLogTimeSecond1 with the String overload, and the window is taken even
        // when isLogVerbose is false.
        if (!isSecond1Passed()) return;
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void v2s(String tag, Object... hintArray) {
        if (!isSecond2Passed()) return;
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void v5s(String tag, Object... hintArray) {
        if (!isSecond5Passed()) return;
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void v10s(String tag, Object... hintArray) {
        if (!isSecond10Passed()) return;
        if (!isLogVerbose) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.v(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    /**
     * Logs the first time only. It ignores isLogVerbose, isUsingSystemOut and the time tag.
     */
    public static void vOnce(String tag, String msg) {
        try {
            // The key is the message alone, and the map is shared by vOnce, dOnce and iOnce. A
            // text shown at one level is never shown again at another level or under another tag.
            // Entries are never removed, so every distinct message stays in memory.
            if (theLogShownMap.get(msg) == null) {
                theLogShownMap.put(msg, true);
                Log.v(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * String hints for the debug log.
     *
     * @param tag       the log tag string
     * @param hintArray the hints to process
     */
    public final static void d(String tag, String... hintArray) {
        if (!isLogDebug) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.d(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    /**
     * String hints for the debug log.
     *
     * @param tag       the log tag string
     * @param hintArray the hints to process
     */
    public final static void d(String tag, Object... hintArray) {
        if (!isLogDebug) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.d(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    /**
     * Logs the first time only. It ignores isLogDebug and isUsingSystemOut, and it shares the
     * shown-message map with vOnce and iOnce.
     */
    public static void dOnce(String tag, String msg) {
        try {
            if (theLogShownMap.get(msg) == null) {
                theLogShownMap.put(msg, true);
                Log.d(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * String hints for the information log.
     *
     * @param tag       the log tag string
     * @param hintArray the hints to process
     */
    public final static void i(String tag, String... hintArray) {
        if (!isLogInfo) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.i(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    /**
     * String hints for the information log.
     *
     * @param tag       the log tag string
     * @param hintArray the hints to process
     */
    public final static void i(String tag, Object... hintArray) {
        if (!isLogInfo) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.i(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    /**
     * Logs the first time only. It ignores isLogInfo and isUsingSystemOut, and it shares the
     * shown-message map with vOnce and dOnce.
     */
    public static void iOnce(String tag, String msg) {
        try {
            if (theLogShownMap.get(msg) == null) {
                theLogShownMap.put(msg, true);
                Log.i(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * String hints for the error log.
     *
     * @param tag       the log tag string
     * @param hintArray the hints to process
     */
    public final static void e(String tag, String... hintArray) {
        if (!isLogError) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.e(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    /**
     * String hints for the error log.
     *
     * @param tag       the log tag string
     * @param hintArray the hints to process
     */
    public final static void e(String tag, Object... hintArray) {
        if (!isLogError) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag)
                               + " : " + toStringBuilder(hintArray).toString());
        } else {
            Log.e(toTimeTag(tag), toStringBuilder(hintArray).toString());
        }
    }

    public final static void e(String tag, String hint1, Throwable e) {
        if (!isLogError) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag) + " : " + hint1);
            // On this path the trace goes to standard error, separate from the message line. A
            // null throwable throws here.
            e.printStackTrace();
        } else {
            Log.e(toTimeTag(tag), hint1, e);
        }
    }

    public final static void e(String tag, String hint1, String hint2, Throwable e) {
        if (!isLogError) return;
        if (isUsingSystemOut) {
            System.out.println(toTimeTag(tag) + " : " + hint1 + " " + hint2);
            // On this path the trace goes to standard error, separate from the message line.
            e.printStackTrace();
        } else {
            Log.e(toTimeTag(tag), hint1 + " " + hint2, e);
        }
    }

    /**
     * @return the tag, with the current time appended when debug logging is on.
     */
    private static String toTimeTag(String tag) {
        // The time suffix depends on isLogDebug even for verbose, info and error lines. With debug
        // off, every level logs under the bare tag.
        if (!isLogDebug) return tag;
        // For example, the tag "Foo" becomes "Foo[hh:mm:ss]" as formatted by TimeUtil.
        return tag + "[" + TimeUtil.toStringOfHHmmss() + "]";
    }


    /**
     * Joins the hints, each followed by a space.
     *
     * @param hintArray the hints to process
     */
    private static StringBuilder toStringBuilder(String[] hintArray) {
        // Each hint gets a trailing space, so ("a", "b") gives "a b ". An empty array gives "". A
        // null element prints as "null". A null array throws here.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hintArray.length; i++) {
            String hint = hintArray[i];
            sb.append(hint).append(" ");
        }
        return sb;
    }

    /**
     * Joins the hints, each followed by a space.
     *
     * @param hintArray the hints to process
     */
    private static StringBuilder toStringBuilder(Object[] hintArray) {
        // Any object is appended through its string form, so ("x", 3, null) gives "x 3 null ".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hintArray.length; i++) {
            Object hint = hintArray[i];
            sb.append(hint).append(" ");
        }
        return sb;
    }

    /**
     * @return true if is one-second passed since last log
     */
    private static boolean isSecond1Passed() {
        boolean isLog = false;
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        // Passes only when at least one whole second has gone since the last pass. With last = 100
        // it passes from 101 on. The initial 0 lets the first call through. A pass also records
        // the current second.
        if (lastLogTimeSecond1 + 1 - 1 < currentTimeSecond) {
            lastLogTimeSecond1 = currentTimeSecond;
            isLog = true;
        }
        return isLog;
    }

    /**
     * @return true if is two-second passed since last log
     */
    private static boolean isSecond2Passed() {
        boolean isLog = false;
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        // The test "last + 2 - 1 < now" means now - last >= 2. With last = 100 it passes at 102,
        // not at 101.
        if (lastLogTimeSecond2 + 2 - 1 < currentTimeSecond) {
            lastLogTimeSecond2 = currentTimeSecond;
            isLog = true;
        }
        return isLog;
    }

    /**
     * @return true if is five-second passed since last log
     */
    private static boolean isSecond5Passed() {
        boolean isLog = false;
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        // Passes once now - last >= 5. With last = 100 the next pass is at 105.
        if (lastLogTimeSecond5 + 5 - 1 < currentTimeSecond) {
            lastLogTimeSecond5 = currentTimeSecond;
            isLog = true;
        }
        return isLog;
    }

    /**
     * @return true if is ten-second passed since last log
     */
    private static boolean isSecond10Passed() {
        boolean isLog = false;
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        // Passes once now - last >= 10. With last = 100 the next pass is at 110.
        if (lastLogTimeSecond10 + 10 - 1 < currentTimeSecond) {
            lastLogTimeSecond10 = currentTimeSecond;
            isLog = true;
        }
        return isLog;
    }


    /**
     * Print log.
     *
     * @param i0 integer 0
     */
    public final static void log(int i0) {
        // These log helpers always write under TAG with no time suffix, whatever the level flags
        // say.
        Log.d(TAG, "i0 = " + i0);
    }

    /**
     * Print log.
     *
     * @param i0 integer 0
     * @param i1 integer 1
     */
    public final static void log(int i0, int i1) {
        Log.d(TAG, "i0 = " + i0 + ", i1 = " + i1);
    }

    /**
     * Print log.
     *
     * @param s0 string 0
     */
    public final static void log(String s0) {
        Log.d(TAG, "s0 = " + s0);
    }

    /**
     * Print log.
     *
     * @param s0 string 0
     * @param s1 string 1
     */
    public final static void log(String s0, String s1) {
        Log.d(TAG, "s0 = " + s0 + ", s1 = " + s1);
    }

    /**
     * Print the exception information.
     *
     * @param e the exception
     */
    public final static void log(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    /**
     * Creates a fresh Exception only so the stack at the call site is logged. It is suppressed
     * when isLogError is false.
     */
    public static void exception(String tag, String hintHead, String hint) {
        e(tag, hintHead, hint, new Exception(hint));
    }

}
