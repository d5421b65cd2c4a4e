package cn.jpush.android.e.a;

/**
 * Stand-in for the push library's internals: holds the helper of the page now shown.
 */
public class b {
    private static f helper;

    public static void setWebViewHelper(f webViewHelper) {
        helper = webViewHelper;
    }
}
