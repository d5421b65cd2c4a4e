package com.facebook.share.widget;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog (inviting friends): opens Facebook's request
 * page with action ACTION, otherwise like ShareDialog (its result's "id" is the request id).
 */
public class GameRequestDialog extends ShareDialog {
    public static final String ACTION = "com.facebook.stub.INVITE";

    public GameRequestDialog(Activity activity) {
        // Inherits show(String); the SDK's dialog shows a GameRequestContent instead.
        super(activity, ACTION, 64213);
    }
}
