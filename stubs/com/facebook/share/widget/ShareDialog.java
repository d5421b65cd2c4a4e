package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

/**
 * Stand-in for the Facebook SDK's ShareDialog. show opens Facebook's share page: an activity for
 * result with action ACTION and the extras "app_id" and "message". The page answers RESULT_OK with
 * "id" (the post id), or RESULT_CANCELED, or an "error" extra.
 */
public class ShareDialog {
    public static final String ACTION = "com.facebook.stub.SHARE";
    private final Activity activity;
    private final String action;
    private final int requestCode;

    public ShareDialog(Activity activity) {
        this(activity, ACTION, 64207);
    }

    ShareDialog(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    /**
     * The SDK's show takes a ShareContent, not a String, and reports through a registered callback
     * rather than a static onActivityResult.
     */
    public void show(String message) {
        activity.startActivityForResult(new Intent(action).putExtra("app_id", FacebookSdk.getApplicationId())
                .putExtra("message", message), requestCode);
    }

    /**
     * Turns the page's result into the outcome; success carries the page's "id".
     */
    public static void onActivityResult(int resultCode, Intent data, FacebookCallback<String> callback) {
        if (data == null) data = new Intent();
        if (data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else {
            callback.onSuccess(data.getStringExtra("id"));
        }
    }
}
