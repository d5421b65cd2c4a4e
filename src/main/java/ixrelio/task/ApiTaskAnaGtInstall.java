/*
 * Builds the install report from the constructor's values plus settings read at send time, and
 * posts it through ApiTask. onResponse writes the flag only when the server's result is "0". The
 * hash covers gamecode, uid, ostype, time and version, joined with no separator; advid, af,
 * country and language are not part of it.
 */
package ixrelio.task;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.common.Channel;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;

/**
 * Records this install (advertising id, AppsFlyer uid, country, language) on the game's analytics
 * server; once the server takes it, SendInstall in the SDK's preferences keeps it from being sent
 * again.
 */
public class ApiTaskAnaGtInstall extends ApiTask {
    private Activity activity;
    private String advid;
    private String country;
    private String language;

    public ApiTaskAnaGtInstall(Activity activity, String advid, String country, String language) {
        this.activity = activity;
        this.advid = advid;
        this.country = country;
        this.language = language;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_INSTALL);
    }

    @Override
    protected String getPostData() {
        String uid = UserInfo.getUserId();
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String ostype = "0";
        // Any channel other than GOOGLE_PLAY is reported as "third".
        String channel = GtSetting.getChannel() == Channel.GOOGLE_PLAY ? "google" : "third";
        // Unix seconds by integer division: 1234567 ms becomes "1234".
        String time = "" + System.currentTimeMillis() / 1000L;
        String version = Const.SDK_VERSION;
        return "gamecode=" + gamecode + "&uid=" + uid + "&ostype=" + ostype + "&channel=" + channel +
                "&time=" + time + "&version=" + version +
                "&hash=" + MD5.crypt(gamecode + uid + ostype + time + version) +
                "&advid=" + advid + "&af=" + GtSetting.AfUid + "&country=" + country + "&language=" + language;
    }

    @Override
    protected void onResponse(String res) {
        GtLog.i(Const.LOG_TAG, "ApiTaskAnaGtInstall onResponse: " + res);
        // A failed request gives "", which JSONObject rejects, and a missing result key also
        // throws; either way the flag stays unset.
        try {
            if (new JSONObject(res).getString(Const.RESULT).equals("0")) {
                activity.getSharedPreferences(Const.SDK_PREF, Activity.MODE_PRIVATE).edit()
                        .putBoolean("SendInstall", true).apply();
            }
        } catch (JSONException e) {
            GtLog.e(Const.LOG_TAG, "ApiTaskAnaGtInstall onResponse: " + e.getMessage());
        }
    }
}
