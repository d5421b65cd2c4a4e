package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for AdWords conversion tracking's AdWordsRemarketingReporter: logs each remarketing hit
 * and its custom parameters under the tag "AdWords".
 */
public class AdWordsRemarketingReporter {
    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters) {
        Log.i("AdWords", "remarketing " + conversionId + " " + new TreeMap<String, Object>(customParameters));
    }
}
