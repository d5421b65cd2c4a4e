package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps the dev key, logs each event under the tag
 * "AppsFlyer" and makes the AppsFlyer uid once per install, kept in SharedPreferences.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib ins = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return ins;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        // Only logs here; the SDK reports the launch, and trackEvent its event, to AppsFlyer's
        // servers.
        Log.i("AppsFlyer", "startTracking devKey=" + key + " uid=" + getAppsFlyerUID(application));
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "trackEvent " + eventName + " " + new TreeMap<String, Object>(eventValues) + " devKey=" + devKey);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
