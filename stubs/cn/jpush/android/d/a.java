package cn.jpush.android.d;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for the push library's internals: starting the app and setting up a push page's WebView.
 */
public class a {
    /** Starts the app's launch activity. */
    public static void b(Activity activity) {
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
    }

    public static void a(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    /** Removes the bridges that old platforms add to every WebView. */
    public static void a(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
