/*
 * Keeps the chosen language in a static field and in the SDK preferences, so a choice persists
 * once stored. checkLanguageProgress picks the stored choice first, then the server's match, then
 * the select-language page. Each path that finds a language stores it through setLanguage before
 * the promote info is fetched.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

import ixrelio.Gtv3;
import ixrelio.common.AppStatusManager;
import ixrelio.common.Const;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.inf.StringCallback;
import ixrelio.task.ApiTaskCheckLanguage;
import ixrelio.task.WebViewTask;

/**
 * The language of the SDK's texts, in its long form (e.g. zh-TW): the stored choice, else the device's.
 */
public class LocaleHelper {
    private static StringCallback callback;
    /**
     * Null until setLanguage runs; an empty value also counts as unset.
     */
    private static String language;

    public static void setCallback(StringCallback languageCallback) {
        callback = languageCallback;
    }

    public static StringCallback getCallback() {
        return callback;
    }

    public static String getLanguage() {
        // Reads the device locale on each call, e.g. "en-US", until a language is stored.
        return TextUtils.isEmpty(language) ? Locale.getDefault().toLanguageTag() : language;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Const.SDK_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Stores and applies the language; with reload the texts are fetched again. Before initialize,
     * whose own fetch brings the texts and ends initialization, reload only tells the callback.
     */
    public static void setLanguage(Activity activity, String lang, boolean reload) {
        language = lang;
        prefs(activity).edit().putString(Const.LANGUAGE_SETTING, lang).apply();
        Configuration config = activity.getResources().getConfiguration();
        // Uses getLanguage rather than lang, so an empty lang applies the device locale instead of
        // an empty tag.
        config.setLocale(Locale.forLanguageTag(getLanguage()));
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        if (!reload) return;
        if (AppStatusManager.getInstance().getAppStatus() == 2) {
            Gtv3.getResource();
        } else if (callback != null) {
            callback.onCall(getLanguage());
        }
    }

    /**
     * A stored choice goes straight on to the promote info; else the server names the language that
     * fits the device's, and where none fits the player picks one on the select-language page.
     */
    public static void checkLanguageProgress(final Activity activity) {
        String stored = prefs(activity).getString(Const.LANGUAGE_SETTING, "");
        if (!TextUtils.isEmpty(stored)) {
            // reload is false here, so neither a text fetch nor the callback fires; getPromoteInfo
            // continues the flow instead.
            setLanguage(activity, stored, false);
            Gtv3.getPromoteInfo();
            return;
        }
        // Sends the device language when nothing is stored. The callback runs on the UI thread
        // from onPostExecute, and a match is stored, so the next call takes the stored branch.
        new ApiTaskCheckLanguage(activity, getLanguage(), new StringCallback() {
            @Override
            public void onCall(String lang) {
                if (TextUtils.isEmpty(lang)) {
                    new SelectLanguageTask(activity).execute();
                } else {
                    setLanguage(activity, lang, false);
                    Gtv3.getPromoteInfo();
                }
            }
        }).execute();
    }

    /**
     * The select-language page; its SelectLanguage call (GtWebView) goes on with initialization.
     */
    private static class SelectLanguageTask extends WebViewTask {
        SelectLanguageTask(Activity activity) {
            super(activity, Const.GET);
        }

        @Override
        protected String getURL() {
            return GtSetting.get(Opt.URL_SELECT_LANGUAGE);
        }

        @Override
        protected String getParams() {
            return "gamecode=" + GtSetting.get(Opt.GAME_CODE) + "&language=" + getLanguage();
        }

        @Override
        public void onResponse(Bundle bundle) {
        }
    }
}
