/*
 * Waits for the Facebook result as a FBResultCallback. loginSuccess stores the token and opens the
 * page, whose params carry the token and the Facebook user id taken from it. cancel and error go
 * to forceFail with a matching error and text.
 */
package ixrelio.task;

import android.app.Activity;

import com.facebook.AccessToken;

import ixrelio.GtCallback;
import ixrelio.common.Const;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.inf.FBResultCallback;

/**
 * Facebook login from the login page: with the Facebook token it opens the Facebook login page,
 * which ends in loginDone like the login page. A Facebook cancel or error ends the login.
 */
public class WebTaskFBLogin extends WebTaskLoginBase implements FBResultCallback {
    private AccessToken token;

    public WebTaskFBLogin(Activity activity) {
        super(activity, "get");
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_FACEBOOK_LOGIN);
    }

    @Override
    protected String getParams() {
        return "GameID=" + GtSetting.get(Opt.GAME_CODE) +
                "&token=" + token.getToken() +
                "&userId=" + token.getUserId() +
                "&version=" + Const.SDK_VERSION;
    }

    @Override
    public void loginSuccess(AccessToken token) {
        // Set before execute, since getParams reads it.
        this.token = token;
        execute();
    }

    @Override
    public void cancel() {
        forceFail(GtCallback.Error.FB_USER_CANCEL, TextId.fb_cancel);
    }

    @Override
    public void error(GtCallback.Error error) {
        // Only FB_NO_PERMISSION and GET_FB_UID_FAIL keep their own error code; any other error is
        // reported as FB_RETURN_ERROR.
        switch (error) {
            case FB_NO_PERMISSION:
                forceFail(error, TextId.login_fail_no_permission);
                break;
            case GET_FB_UID_FAIL:
                forceFail(error, TextId.login_fail_fb_error);
                break;
            default:
                forceFail(GtCallback.Error.FB_RETURN_ERROR, TextId.fb_return_error);
        }
    }

    /**
     * Unused here, because the login's outcome arrives through loginSuccess, cancel and error.
     */
    @Override
    public void result(boolean success, String message) {
    }
}
