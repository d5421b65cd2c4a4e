package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push library's internals: the handler of a clicked notification, which tells the
 * app with the library's NOTIFICATION_OPENED broadcast.
 */
public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public static void a(Context context, Intent intent) {
        context.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtras(intent).setPackage(context.getPackageName()));
    }
}
