package cn.jpush.android.a;

import android.webkit.URLUtil;

/**
 * Stand-in for the push library's internals: whether a push's page url can be loaded.
 */
public class e {
    public static boolean a(String url) {
        return URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url);
    }
}
