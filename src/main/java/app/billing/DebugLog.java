/*
 * Routes debug, verbose and error messages to Log behind one static flag shared by the whole
 * process.
 */
package app.billing;

import android.util.Log;

public class DebugLog {

    /**
     * Stays true until BillingSdk.init calls setDebug with the app's debug flag.
     */
    private static boolean DEBUG = true;

    public static void setDebug(boolean enable) {
        DEBUG = enable;
    }

    public static void logDebug(String tag, String debug) {
        if (!DEBUG) {
            return;
        }
        Log.d(tag, debug);
    }

    public static void logVerbose(String tag, String message) {
        if (!DEBUG) {
            return;
        }
        Log.v(tag, message);
    }

    public static void logError(String tag, String error) {
        if (!DEBUG) {
            return;
        }
        Log.e(tag, error);
    }
}
