package cn.jpush.android.e.a;

import android.webkit.WebChromeClient;

/**
 * Stand-in for the push library's internals: the WebChromeClient of a pop-up page, naming the page's
 * bridge and the class behind it; the last two arguments (null from PopWinActivity) are unused.
 */
public class a extends WebChromeClient {
    private final String name;
    private final Class<?> scope;

    public a(String name, Class<?> scope, Object progress, Object title) {
        this.name = name;
        this.scope = scope;
    }
}
