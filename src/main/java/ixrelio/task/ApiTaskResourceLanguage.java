/*
 * Asks the resource-language URL for localized text by sending the current resource version and
 * language. On result "0", the returned version and the optional map go to i18n.getIns().init.
 * After that, the LocaleHelper callback, if one is set, receives the current language. The first
 * response of any kind sets Gtv3.initApp and calls Gtv3.initEnd.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.i18n;
import ixrelio.wrapper.LocaleHelper;

public class ApiTaskResourceLanguage extends ApiTask {
    private Activity activity;

    public ApiTaskResourceLanguage(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_RESOURCE_LANGUAGE);
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskResourceLanguage getpostData");
        String version = i18n.getIns().getVersion(activity);
        String language = LocaleHelper.getLanguage();
        String postdata = "resver=" + version +
                "&language=" + language;
        return postdata;
    }

    @Override
    protected void onResponse(String res) {
        GtLog.d("Gtv3", "ApiTaskResourceLanguage onResponse: " + res);
        try {
            JSONObject obj = new JSONObject(res);
            String result = obj.getString("result");
            if (result.equalsIgnoreCase("0")) {
                // getJSONObject and getString throw when "message" or "version" is missing; the
                // catch below still ends initialization, but the language callback is skipped.
                JSONObject msg = obj.getJSONObject("message");
                String ver = msg.getString("version");
                // optJSONObject returns null when "map" is absent, and that null goes to init
                // unchanged.
                JSONObject map = msg.optJSONObject("map");
                i18n.getIns().init(activity, ver, map);
            } else {
                GtLog.d("Gtv3", "Error! ApiTaskResourceLanguage onResponse: result is not 0 : " + result);
            }
            // The callback also runs for a non-zero result; it receives whatever
            // LocaleHelper.getLanguage() returns at that moment.
            if (LocaleHelper.getCallback() != null)
                LocaleHelper.getCallback().onCall(LocaleHelper.getLanguage());
            // initApp is set before initEnd is called, so a later response that reaches this check
            // does not call initEnd again.
            if (!Gtv3.initApp) {
                Gtv3.initApp = true;
                Gtv3.initEnd();
            }
        } catch (Exception e) {
            try{
                GtLog.d("Gtv3", "Error! ApiTaskResourceLanguage onResponse: " + e.getMessage());
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }

            // A malformed or missing answer ends initialization too, as an error result does.
            if (!Gtv3.initApp) {
                Gtv3.initApp = true;
                Gtv3.initEnd();
            }
        }
    }
}
