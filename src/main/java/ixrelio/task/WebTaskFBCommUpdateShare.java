/*
 * Turns a Facebook share or invite result into a JavaScript call on the given GtWebView; the login
 * callbacks do nothing.
 */
package ixrelio.task;

import android.webkit.WebView;

import com.facebook.AccessToken;

import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.activity.GtWebView;
import ixrelio.gtlib.R;
import ixrelio.inf.FBResultCallback;

/**
 * Gives a share's result back to the community page: javascript:shareResult('0' on success, else
 * '1', message).
 */
public class WebTaskFBCommUpdateShare implements FBResultCallback {
    private final GtWebView page;
    private final String function;

    public WebTaskFBCommUpdateShare(GtWebView page) {
        this(page, "shareResult");
    }

    WebTaskFBCommUpdateShare(GtWebView page, String function) {
        this.page = page;
        this.function = function;
    }

    @Override
    public void result(boolean success, String message) {
        // JSONObject.quote turns the message into a double-quoted, escaped string literal, so a
        // message like say "hi" becomes "say \"hi\"" and cannot break the call.
        final String js = "javascript:" + function + "('" + (success ? "0" : "1") + "'," + JSONObject.quote(message) + ")";
        // WebView methods must run on the UI thread, so loadUrl is posted there whichever thread
        // delivers the result.
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebView) page.findViewById(R.id.webview)).loadUrl(js);
            }
        });
    }

    @Override
    public void loginSuccess(AccessToken token) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void error(GtCallback.Error error) {
    }
}
