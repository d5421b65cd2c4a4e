/*
 * Sends a character-login event to the login-analytics URL. It builds the same kind of form body
 * and MD5 hash as the custom-event report, but adds the character name and the server id passed to
 * the constructor. Only the character name is URL-encoded. The response is only logged.
 */
package ixrelio.task;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ixrelio.common.AndroidUtility;
import ixrelio.common.Channel;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskAnaGtLogin extends ApiTask {
    private int serverId;
    private String charName;

    public ApiTaskAnaGtLogin(String charName, int serverId) {
        this.charName = charName;
        this.serverId = serverId;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_LOGIN);
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskAnaGtLogin getPostData start");

        // sid comes from the constructor argument, not from UserInfo.getServerId() as in the
        // custom-event report.
        String value = Integer.toString(serverId);
        String uid = UserInfo.getUserId();
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String ostype = "0";
        String channel = (GtSetting.getChannel() == Channel.GOOGLE_PLAY ? "google" : "third");
        // Time is whole seconds since the epoch, taken by integer division of the millisecond
        // clock.
        String time = "" + System.currentTimeMillis() / 1000L;
        String version = Const.SDK_VERSION;
        // The hash covers only gamecode, uid, ostype, time and version, in that order; neither the
        // character name nor the server id is part of it.
        String keymd5before = gamecode + uid + ostype + time + version;
        String keymd5after = MD5.crypt(keymd5before);
        String advid = GtSetting.advid;

        String system_language = AndroidUtility.getLanguage();
        String resource_language = LocaleHelper.getLanguage();

        // If URL-encoding throws, this empty string is what getPostData returns.
        String postdata = "";
        try {
            postdata = "character_name=" + URLEncoder.encode(charName, "utf-8") +
                    "&sid=" + value +
                    "&uid=" + uid +
                    "&gamecode=" + gamecode +
                    "&ostype=" + ostype +
                    "&channel=" + channel +
                    "&time=" + time +
                    "&version=" + version +
                    "&hash=" + keymd5after +
                    "&advid=" + advid +
                    "&system_language=" + system_language +
                    "&resource_language=" + resource_language +
                    "&af=" + GtSetting.AfUid;
        } catch (UnsupportedEncodingException e) {
            try{
                GtLog.d("Gtv3", "PostData error: " + e.getMessage());
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }

        }
        GtLog.i("Gtv3", "ApiTaskAnaGtLogin getPostData finish");
        return postdata;
    }

    @Override
    protected void onResponse(String res) {
        GtLog.d("Gtv3", "ApiTaskAnaGtLogin onResponse: " + res);
    }

}
