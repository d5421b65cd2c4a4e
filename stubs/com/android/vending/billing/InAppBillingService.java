package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service (API 3) and its purchase screen. It answers as
 * for an unpaid user: nothing owned, and a buy flow that the user cancels. A test sets a purchase:
 * setPendingPurchase makes the next buy flow return it, addOwned makes it owned. The buy flow's
 * answer, as Play gives it to onActivityResult, is buyResult().
 */
public class InAppBillingService {
    private static final String TAG = "InAppBillingService";
    /** purchaseToken -> {purchase JSON, signature} */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private static String[] pending;

    public static synchronized void setPendingPurchase(String purchaseJson, String signature) {
        pending = new String[]{purchaseJson, signature};
    }

    public static synchronized void addOwned(String purchaseJson, String signature) {
        try {
            owned.put(new JSONObject(purchaseJson).getString("purchaseToken"), new String[]{purchaseJson, signature});
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Only type "inapp" on API 3 or later gives 0; any other type, "subs" included, gives 3,
     * though Play supports subscriptions.
     */
    public static int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    public static synchronized Bundle getPurchases(int apiVersion, String packageName, String type) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        // Unlike Play, the type is ignored and no INAPP_PURCHASE_ITEM_LIST of skus is added.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** The intent of Play's buy screen for one sku, to start for result. */
    public static Intent getBuyIntent(int apiVersion, String packageName, String sku, String type) {
        // Play answers with a Bundle holding a PendingIntent under BUY_INTENT, not with a plain
        // Intent.
        Log.i(TAG, "buy intent for " + sku + " of " + packageName);
        return new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type);
    }

    /**
     * The result data of the buy flow: the pending purchase (then owned) with RESPONSE_CODE 0, or
     * RESPONSE_CODE 1 (user canceled) when none was set.
     */
    public static synchronized Intent buyResult() {
        Intent result = new Intent();
        if (pending == null) return result.putExtra("RESPONSE_CODE", 1);
        addOwned(pending[0], pending[1]);
        result.putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", pending[0])
                .putExtra("INAPP_DATA_SIGNATURE", pending[1]);
        pending = null;
        return result;
    }

    /** 0 when the token was owned (now consumed), else 8 (item not owned). */
    public static synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        boolean consumed = owned.remove(purchaseToken) != null;
        Log.i(TAG, (consumed ? "consumed " : "not owned: ") + purchaseToken);
        return consumed ? 0 : 8;
    }
}
