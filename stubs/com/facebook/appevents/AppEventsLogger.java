package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: each app event is written to the log under the
 * tag "FacebookAppEvents" as "app <app id> event <name> [values] params <params>".
 */
public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static void activateApp(Application app, String appId) {
        new AppEventsLogger(appId).write("fb_mobile_activate_app package=" + app.getPackageName(), null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(FacebookSdk.getApplicationId());
    }

    public void logEvent(String eventName, Bundle params) {
        write(eventName, params);
    }

    public void logEvent(String eventName, double valueToSum, Bundle params) {
        write(eventName + " valueToSum=" + valueToSum, params);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        write("fb_mobile_purchase amount=" + amount + " currency=" + currency.getCurrencyCode(), params);
    }

    private void write(String event, Bundle params) {
        // Only logged; the SDK queues app events and sends them to Facebook in batches.
        Log.i(TAG, "app " + appId + " event " + event + " params " + params);
    }
}
