package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdWords conversion tracking's AdWordsConversionReporter: logs each conversion under
 * the tag "AdWords".
 */
public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        // Only logged; the library sends the conversion to Google.
        Log.i("AdWords", "conversion " + conversionId + "/" + label + " value=" + value + " repeatable=" + isRepeatable);
    }
}
