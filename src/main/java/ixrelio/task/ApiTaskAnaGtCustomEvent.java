/*
 * Reports a named event with an integer value to the custom-analytics URL as a form-encoded POST
 * body. The body holds the event, user, server, device and language values, read at call time from
 * UserInfo, GtSetting, AndroidUtility and LocaleHelper. Only eventType is URL-encoded; every other
 * field is appended as it is. The hash field is the MD5 of gamecode, uid, ostype, time and version
 * joined in that order. The response is only logged.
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

public class ApiTaskAnaGtCustomEvent extends ApiTask {
    private String eventType;
    private int eventValue;

    public ApiTaskAnaGtCustomEvent(String eventType, int eventValue) {
        this.eventType = eventType;
        this.eventValue = eventValue;
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskAnaGtCustomEvent getPostData start");

        String value = Integer.toString(eventValue);
        String uid = UserInfo.getUserId();
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        // ostype is fixed at "0" and goes into both the body and the hash input.
        String ostype = "0";
        // Every channel other than GOOGLE_PLAY is reported as "third".
        String channel = GtSetting.getChannel() == Channel.GOOGLE_PLAY ? "google" : "third";
        // Time is in whole seconds: 1700000000123 ms becomes "1700000000" after the integer
        // division.
        String time = "" + System.currentTimeMillis() / 1000L;
        String version = Const.SDK_VERSION;
        // The fields are joined without separators, so the order matters: gamecode "g1", uid "42",
        // ostype "0", time "1700000000" and version "3" give "g142017000000003", which MD5.crypt
        // then hashes.
        String keymd5before = gamecode + uid + ostype + time + version;
        String keymd5after = MD5.crypt(keymd5before);
        String advid = GtSetting.advid;

        String systemLanguage = AndroidUtility.getLanguage();
        String resourceLanguage = LocaleHelper.getLanguage();
        int serverId = UserInfo.getServerId();

        // If UTF-8 encoding throws, postdata keeps this empty value and is still returned.
        String postdata = "";
        try {
            postdata = "eventType=" + URLEncoder.encode(eventType, "utf-8") +
                    "&eventValue=" + value +
                    "&uid=" + uid +
                    "&sid=" + serverId +
                    "&af=" + GtSetting.AfUid +
                    "&gamecode=" + gamecode +
                    "&ostype=" + ostype +
                    "&channel=" + channel +
                    "&time=" + time +
                    "&version=" + version +
                    "&hash=" + keymd5after +
                    "&advid=" + advid +
                    "&system_language=" + systemLanguage +
                    "&resource_language=" + resourceLanguage;
            // The full body, including uid and advid, is logged only when GtSetting.isTesting() is
            // true.
            if(GtSetting.isTesting())
                GtLog.i("Gtv3", postdata);
        } catch (UnsupportedEncodingException e) {
            try{
                GtLog.d("Gtv3","PostData error: " + e.getMessage());
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }

        }
        GtLog.i("Gtv3", "ApiTaskAnaGtCustomEvent getPostData finish");
        return postdata;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_CUSTOM);
    }

    @Override
    protected void onResponse(String res) {
        GtLog.d("Gtv3", "ApiTaskAnaGtCustomEvent onResponse: " + res);
    }
}
