/*
 * Keys each instance from its class name and a shared counter. execute registers the task under
 * that key and only then opens the page, so the page can find the task when its result arrives.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.activity.GtWebView;

/**
 * A page opened in GtWebView whose result comes back to onResponse, through WebViewTaskContainer.
 */
public abstract class WebViewTask {
    private static int count;

    protected Activity activity;
    private final String method;
    private final String key;

    public WebViewTask(Activity activity, String method) {
        this.activity = activity;
        this.method = method;
        synchronized (WebViewTask.class) {
            // One counter serves all subclasses, so keys such as WebTaskService3 stay distinct
            // across them.
            key = getClass().getSimpleName() + (++count);
        }
    }

    protected abstract String getURL();

    protected abstract String getParams();

    public abstract void onResponse(Bundle bundle);

    public String getKey() {
        return key;
    }

    public void execute() {
        WebViewTaskContainer.put(key, this);
        GtWebView.newPage(activity, key, method, getURL(), getParams());
    }
}
