package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics: makes the Tracker of a tracking id.
 */
public class GoogleAnalytics {
    private static final GoogleAnalytics ins = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return ins;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
