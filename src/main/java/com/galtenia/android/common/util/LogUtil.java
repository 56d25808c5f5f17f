/*
 * Wraps android.util.Log so that init can silence the verbose, debug and info levels for the whole
 * process, while warnings and errors are always written. A null message is logged as the text
 * "null".
 */
package com.galtenia.android.common.util;

import android.util.Log;

/**
 * Log util. Logs from the start; {@link #init(boolean)} turns the debug levels off for release.
 */
public class LogUtil {

    /**
     * Read by every debug-level call. It stays true until init runs, so messages logged before
     * init are kept.
     */
    private static boolean sDebug = true;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        // Warnings ignore sDebug and are still written after init(false).
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
