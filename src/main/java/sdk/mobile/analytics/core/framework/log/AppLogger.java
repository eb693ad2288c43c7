package sdk.mobile.analytics.core.framework.log;

import android.util.Log;

/**
 * The analytics pieces' one logger, over android.util.Log.
 * The variants with a code put it in front of the message.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Same as info.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String code, String msg) {
        // Example: ("E1", "bad") logs "E1: bad". A null code or message prints as "null".
        Log.w(tag, code + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String code, String msg) {
        Log.e(tag, code + ": " + msg);
    }
}
