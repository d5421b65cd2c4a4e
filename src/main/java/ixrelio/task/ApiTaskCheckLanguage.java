/*
 * Posts the game code and a language tag. onResponse then calls the callback exactly once on the
 * UI thread: with the server's message when result is "0", and with "" in every other case,
 * including a failed request or malformed JSON.
 */
package ixrelio.task;

import android.app.Activity;

import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.inf.StringCallback;

/**
 * Asks the server which of the game's languages to use for the requested one and hands it to the
 * callback; "" when none fits or the answer is bad.
 */
public class ApiTaskCheckLanguage extends ApiTask {
    private Activity activity;
    private String language;
    private StringCallback callback;

    public ApiTaskCheckLanguage(Activity activity, String language, StringCallback callback) {
        this.activity = activity;
        this.language = language;
        this.callback = callback;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_CHECK_LANGUAGE);
    }

    @Override
    protected String getPostData() {
        return "gamecode=" + GtSetting.get(Opt.GAME_CODE) + "&language=" + language;
    }

    @Override
    protected void onResponse(String res) {
        GtLog.i("Gtv3", "ApiTaskCheckLanguage onResponse: " + res);
        // Stays "" unless the answer parses and reports "0", so a non-"0" result is treated the
        // same as no match.
        String fit = "";
        try {
            JSONObject obj = new JSONObject(res);
            if (obj.getString("result").equals("0")) fit = obj.getString("message");
        } catch (Exception e) {
            GtLog.e("Gtv3", "Error! ApiTaskCheckLanguage onResponse: " + e.getMessage());
        }
        callback.onCall(fit);
    }
}
