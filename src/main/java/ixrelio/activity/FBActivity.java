/*
 * A helper activity for Facebook actions, tied to a single static callback slot. A caller first
 * claims the slot with setFBCallback, then starts this activity with the action extra. execute
 * launches the matching Facebook flow. onActivityResult empties the slot, finishes the activity
 * and routes the result to either the login handler or the share handler. Both handlers report
 * through the callback that was claimed.
 */
package ixrelio.activity;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import ixrelio.GtCallback;
import ixrelio.common.Const;
import ixrelio.common.UserInfo;
import ixrelio.inf.FBResultCallback;

/**
 * Runs one Facebook action (login, share or invite) and reports its outcome to the callback that
 * setFBCallback took; only one action runs at a time.
 */
public class FBActivity extends HelperActivity {
    /**
     * Shared by all instances. A non-null value means an action is in flight, and both accessors
     * synchronize on the class.
     */
    private static FBResultCallback callback;

    /**
     * Takes the callback of the next action; false while another action holds it.
     */
    public static synchronized boolean setFBCallback(FBResultCallback cb) {
        if (callback != null) return false;
        callback = cb;
        return true;
    }

    /**
     * Returns the current callback and frees the slot in one synchronized step, so a new action
     * can claim the slot before this result has been delivered.
     */
    private static synchronized FBResultCallback release() {
        FBResultCallback cb = callback;
        callback = null;
        return cb;
    }

    @Override
    protected void execute(HelpAction action) {
        switch (action) {
            case FB_LOGIN:
                String[] scope = getIntent().getStringArrayExtra(Const.SCOPE);
                // The scope extra lists the read permissions to request.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(scope));
                break;
            case FB_SHARE:
                new ShareDialog(this).show(getIntent().getStringExtra(Const.PARAMS));
                break;
            case FB_INVITE:
                // Invites take their message from UserInfo rather than from the intent.
                new GameRequestDialog(this).show(UserInfo.getShareMsg());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Kept in a final local so the Facebook callbacks below still reach it after the slot is
        // freed.
        final FBResultCallback cb = release();
        finish();
        // Only the login manager's request code takes the login path. Any other code, from a share
        // or an invite, goes to the share result handler.
        if (requestCode == LoginManager.REQUEST_CODE) {
            LoginManager.getInstance().onActivityResult(resultCode, data, new FacebookCallback<AccessToken>() {
                public void onSuccess(AccessToken token) { cb.loginSuccess(token); }
                public void onCancel() { cb.cancel(); }
                public void onError(FacebookException e) { cb.error(toError(e.getMessage())); }
            });
        } else {
            ShareDialog.onActivityResult(resultCode, data, new FacebookCallback<String>() {
                public void onSuccess(String id) { cb.result(true, id); }
                public void onCancel() { cb.result(false, "cancel"); }
                public void onError(FacebookException e) { cb.result(false, e.getMessage()); }
            });
        }
    }

    /**
     * Classifies the error by substrings of its text, tested in order. For example, a message
     * containing both "permission" and "user_id" maps to FB_NO_PERMISSION because that test comes
     * first. Anything else becomes FB_RETURN_ERROR.
     */
    private static GtCallback.Error toError(String message) {
        if (message.contains("permission")) return GtCallback.Error.FB_NO_PERMISSION;
        if (message.contains("user_id")) return GtCallback.Error.GET_FB_UID_FAIL;
        return GtCallback.Error.FB_RETURN_ERROR;
    }
}
