package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Google Analytics' Tracker: keeps the values set on it and logs each hit, with them,
 * under the tag "GoogleAnalytics".
 */
public class Tracker {
    private final Map<String, String> values = new TreeMap<String, String>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(values);
        hit.putAll(params);
        Log.i("GoogleAnalytics", "hit " + hit);
    }
}
