package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the GameAnalytics SDK's GameAnalytics: keeps the game key and logs each event under
 * the tag "GameAnalytics".
 */
public class GameAnalytics {
    private static String gameKey;

    public static void initializeWithGameKey(Activity activity, String key, String secretKey) {
        // secretKey is ignored and nothing is sent; the SDK starts a session and uses the secret
        // key to sign its requests.
        gameKey = key;
        Log.i("GameAnalytics", "initialize gameKey=" + key);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
                                                    String cartType) {
        Log.i("GameAnalytics", "business " + currency + " " + amount + " " + itemType + ":" + itemId + " cart="
                + cartType + " gameKey=" + gameKey);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01,
                                                                String progression02, String progression03) {
        Log.i("GameAnalytics", "progression " + status + ":" + progression01 + ":" + progression02 + ":"
                + progression03 + " gameKey=" + gameKey);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        Log.i("GameAnalytics", "design " + eventId + " value=" + value + " gameKey=" + gameKey);
    }
}
