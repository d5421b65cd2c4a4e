package ixrelio.common;

import android.util.Log;

/**
 * SDK log. d writes only in testing mode and, like GtSetting.isTesting, throws before init.
 */
public class GtLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (GtSetting.isTesting()) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
