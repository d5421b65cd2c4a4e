package cn.jpush.android.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push library's internals: the report of a message event (1000 shown, 1006 closed
 * with back), logged here.
 */
public class c {
    public static void a(String msgId, int code, String detail, Context context) {
        Log.i("JPush", "message " + msgId + " event " + code + (detail == null ? "" : " " + detail));
    }
}
