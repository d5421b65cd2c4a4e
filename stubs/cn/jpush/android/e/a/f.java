package cn.jpush.android.e.a;

import android.content.Context;

/**
 * Stand-in for the push library's internals: the helper a pop-up page talks to, knowing its activity
 * and message.
 */
public class f {
    private final Context context;
    private final cn.jpush.android.data.b message;

    public f(Context context, cn.jpush.android.data.b message) {
        this.context = context;
        this.message = message;
    }
}
