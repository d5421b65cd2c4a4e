/*
 * Builds a plain-text send intent, using the stored share message when the given one is null or
 * empty, shows it in a chooser and reports success to the callback.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import ixrelio.common.UserInfo;
import ixrelio.inf.FBResultCallback;

/**
 * Shares a text through the system share sheet.
 */
public class ShareWrapper {

    /**
     * Opens the share sheet with the message, or the game's share message when the message is
     * empty, and reports it to the callback as shared.
     */
    public static void openShareMenu(Activity activity, String message, FBResultCallback callback) {
        String text = TextUtils.isEmpty(message) ? UserInfo.getShareMsg() : message;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
        // The callback always gets true and the text actually sent, right after the chooser
        // starts; it does not wait for the user to pick a target or cancel.
        callback.result(true, text);
    }
}
