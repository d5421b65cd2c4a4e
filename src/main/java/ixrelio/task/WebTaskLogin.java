/*
 * Opens the login web page with a GET request that carries the game code, device id and SDK
 * version. It then acts on the "login_action" value in the returned Bundle. LOGIN_DONE goes to the
 * shared result handling in WebTaskLoginBase, and FB_LOGIN starts a Facebook login with the app id
 * taken from the bundle.
 */
package ixrelio.task;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.wrapper.FBWrapper;

public class WebTaskLogin extends WebTaskLoginBase {
    public WebTaskLogin(Activity activity) {
        super(activity, "get");
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_LOGIN);
    }

    @Override
    protected String getParams() {
        GtLog.i("Gtv3", "WebTaskLogin getParams");
        String gameId = GtSetting.get(Opt.GAME_CODE);
        // The device id is read only when READ_PHONE_STATE is granted; otherwise deviceID is sent
        // empty. No parameter is URL-encoded.
        String deviceID = hasPermission() ? AndroidUtility.getDeviceID(activity) : "";
        String version = Const.SDK_VERSION;
        String parms = "GameID=" + gameId +
                "&deviceID=" + deviceID +
                "&version=" + version;
        return parms;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public enum Action {
        LOGIN_DONE,
        FB_LOGIN
    }

    @Override
    public void onResponse(Bundle bundle) {
        // A bundle without "login_action" returns here without touching the login callback.
        Action action = (Action) bundle.getSerializable("login_action");
        if (action == null) return;
        switch (action) {
            case LOGIN_DONE: {
                super.onResponse(bundle);
                break;
            }
            case FB_LOGIN: {
                String appId = bundle.getString("appId");
                // The Facebook login uses Gtv3.getMainActivity() rather than this task's own
                // activity.
                FBWrapper.login2Platform(Gtv3.getMainActivity(), appId);
                break;
            }
        }
    }
}
