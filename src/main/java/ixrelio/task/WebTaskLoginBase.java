/*
 * Shared result handling for the login web pages. A "0" result stores the user id, reports the
 * login to GtAnalytics, starts the automatic update check and passes the user id and token to
 * Gtv3.loginCallback. Any other result fails with SERVER_ERROR.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtLog;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.ui.UIUtility;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.UpdateWrapper;

public abstract class WebTaskLoginBase extends WebViewTask {
    WebTaskLoginBase(Activity activity, String method) {
        super(activity, method);
    }

    @Override
    public void onResponse(Bundle bundle) {
        // switch2Game runs before the result is checked, so it also happens for a null result.
        FBWrapper.switch2Game(activity);
        String result = bundle.getString("result");
        if (result == null) {
            GtLog.d("Gtv3", "Task Login onResponse: result is null");
            return;
        }
        // The result is trimmed first, so " 0 " also counts as success.
        if (result.trim().equalsIgnoreCase("0")) {
            String userId = bundle.getString("userId");
            String token = bundle.getString("token");
            // The user id is stored in UserInfo before analytics and the callback run, so code
            // they reach can read it.
            UserInfo.setUserId(userId);
            GtAnalytics.loginGTComplete(userId);
            UpdateWrapper.autoCheck(activity);
            Gtv3.loginCallback.success(userId, token);
        } else {
            forceFail(GtCallback.Error.SERVER_ERROR, TextId.login_fail);
        }
    }

    /**
     * Removes this task from WebViewTaskContainer by its key, shows a localized error dialog and
     * then reports err to Gtv3.loginCallback.
     */
    public void forceFail(GtCallback.Error err, String messageId) {
        WebViewTaskContainer.takeOut(getKey());
        UIUtility.showConfirmDali18n(activity, TextId.error_title, messageId, null);
        Gtv3.loginCallback.error(err);
    }
}
