package cn.jpush.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.data.b;

/**
 * Stand-in for the push library's internals: PushActivity's full-screen page, a hidden title bar
 * over a WebView.
 */
public class FullScreenView extends LinearLayout {
    private TextView titleBar;
    private WebView webView;

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initModule(Context context, b message) {
        titleBar = new TextView(context);
        titleBar.setText(message.title);
        titleBar.setVisibility(GONE);
        webView = new WebView(context);
        cn.jpush.android.d.a.a(webView.getSettings());
        cn.jpush.android.d.a.a(webView);
        webView.setWebViewClient(new a(message));
        addView(titleBar);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void showTitleBar() {
        titleBar.setVisibility(VISIBLE);
    }

    public boolean webviewCanGoBack() {
        return webView.canGoBack();
    }

    public void webviewGoBack() {
        webView.goBack();
    }

    public void destory() {
        removeAllViews();
        webView.destroy();
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }
}
