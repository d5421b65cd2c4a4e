/*
 * Opens the service page with a GET built from the user's ids, the given livemode and the current
 * SDK language. onResponse does nothing, so the page reports nothing back to this task.
 */
package ixrelio.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.LocaleHelper;

/**
 * The customer-service page. Its pressBack call (and the back key) fire the press-back callback.
 */
public class WebTaskService extends WebViewTask {
    private final int livemode;

    public WebTaskService(Activity activity, int livemode) {
        super(activity, "get");
        this.livemode = livemode;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_SERVICE);
    }

    @Override
    protected String getParams() {
        // Only roleId is Uri-encoded; livemode is passed through as its decimal value.
        return "GameID=" + GtSetting.get(Opt.GAME_CODE) +
                "&userId=" + UserInfo.getUserId() +
                "&serverId=" + UserInfo.getServerId() +
                "&roleId=" + Uri.encode(UserInfo.getRoleId()) +
                "&livemode=" + livemode +
                "&language=" + LocaleHelper.getLanguage();
    }

    @Override
    public void onResponse(Bundle bundle) {
    }
}
