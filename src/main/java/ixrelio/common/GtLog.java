/*
 * Static wrappers, one per level (info, debug, error), that pass the tag and message to
 * android.util.Log unchanged.
 */
package ixrelio.common;

import android.util.Log;

/**
 * SDK log over android.util.Log. Callers choose what d writes in testing and in production mode.
 */
public class GtLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
