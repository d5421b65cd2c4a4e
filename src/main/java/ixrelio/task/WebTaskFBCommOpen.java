/*
 * Registers as a FBResultCallback, and only loginSuccess opens the page; it stores the token first
 * because execute calls getParams, which reads it. A cancelled or failed Facebook login is only
 * logged, so no page opens. The page's own result bundle is ignored.
 */
package ixrelio.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;

import ixrelio.GtCallback;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.inf.FBResultCallback;
import ixrelio.wrapper.FBWrapper;

/**
 * The Facebook community page, opened with the game's Facebook token once the game's Facebook
 * login succeeds. Its fbComm calls are handled by GtWebView.
 */
public class WebTaskFBCommOpen extends WebViewTask implements FBResultCallback {
    private final int serverId;
    /**
     * Null until loginSuccess, so execute must not be called directly.
     */
    private AccessToken token;

    public WebTaskFBCommOpen(Activity activity, int serverId) {
        super(activity, "get");
        this.serverId = serverId;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_FB_COMMUNITY);
    }

    @Override
    protected String getParams() {
        // Only roleId is Uri-encoded; the numeric ids and the token are sent as they are, and
        // likedFans goes as "true" or "false".
        return "GameID=" + GtSetting.get(Opt.GAME_CODE) +
                "&serverId=" + serverId +
                "&roleId=" + Uri.encode(UserInfo.getRoleId()) +
                "&userId=" + UserInfo.getUserId() +
                "&token=" + token.getToken() +
                "&likedFans=" + FBWrapper.isLikedFans();
    }

    @Override
    public void onResponse(Bundle bundle) {
    }

    @Override
    public void loginSuccess(AccessToken token) {
        this.token = token;
        execute();
    }

    @Override
    public void cancel() {
        GtLog.i("Gtv3", "WebTaskFBCommOpen: Facebook login cancelled");
    }

    @Override
    public void error(GtCallback.Error error) {
        GtLog.i("Gtv3", "WebTaskFBCommOpen: Facebook login error " + error);
    }

    @Override
    public void result(boolean success, String message) {
    }
}
