package cn.jpush.android.ui;

import android.webkit.WebViewClient;

import cn.jpush.android.data.b;

/**
 * Stand-in for the push library's internals: the WebViewClient of a push page, keeping its message.
 */
public class a extends WebViewClient {
    private final b message;

    public a(b message) {
        this.message = message;
    }
}
