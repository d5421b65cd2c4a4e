/*
 * Each billing call is a static InAppBillingService method, given API level 3, the package name
 * and the "inapp" type. The asyncOperation field enforces one operation at a time: flagStartAsync
 * sets it or throws, and flagEndAsync clears it. Both are synchronized because background threads
 * call them. Listener calls are posted to the main looper through post, which drops them once
 * disposed is set. The purchase flow uses no thread; it holds the flag until the result reaches
 * handleActivityResult.
 */
package ixrelio.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;

import ixrelio.common.GtLog;

/**
 * Talks to Play's in-app billing service (API 3, "inapp" items) for GoogleWrapper. Setup,
 * inventory and consume run on a background thread and call their listener on the UI thread; one
 * async operation (the purchase flow included) runs at a time, and a disposed helper calls no
 * listener. Signatures are not checked here: GoogleWrapper checks each purchase with Security.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API = 3;
    private static final String INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an async operation starts while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final String packageName;
    /**
     * Handler on the main looper, so listeners run on the UI thread whichever thread finished the
     * work.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    /**
     * The name of the running async operation, or null when none runs. It is read and written only
     * under this object's lock.
     */
    private String asyncOperation;
    /**
     * Set when disposal is asked for while an operation runs; flagEndAsync then sets disposed.
     */
    private boolean disposeAfterAsync;
    /**
     * volatile because post's runnable reads it on the UI thread without the lock.
     */
    private volatile boolean disposed;
    /**
     * The request code of the pending purchase flow. handleActivityResult only acts on a result
     * with this code.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64Key) {
        packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    /**
     * Does not take the async flag. Response 0 means billing is supported; any other code is
     * reported as not supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response = InAppBillingService.isBillingSupported(API, packageName, INAPP);
                final IabResult result = new IabResult(response, response == 0 ? "Setup successful." : "Billing not supported.");
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIabSetupFinished(result);
                    }
                });
            }
        }).start();
    }

    /**
     * With response 0, every owned purchase is added. A bad JSON entry stops the loop and sets
     * response 6, and the inventory keeps only the entries read before it.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle owned = InAppBillingService.getPurchases(API, packageName, INAPP);
                int response = owned.getInt("RESPONSE_CODE");
                final Inventory inventory = new Inventory();
                String message = response == 0 ? "Inventory refresh successful." : "Error refreshing inventory.";
                if (response == 0) {
                    List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    try {
                        // The data and signature lists line up by index: entry i of one belongs to
                        // entry i of the other.
                        for (int i = 0; i < data.size(); i++) {
                            inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                        }
                    } catch (JSONException e) {
                        response = 6;
                        message = "Bad purchase data: " + e.getMessage();
                    }
                }
                final IabResult result = new IabResult(response, message);
                // The flag is cleared before the listener is posted, so the listener can start the
                // next operation, such as a consume.
                flagEndAsync();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }).start();
    }

    /** Starts Play's buy screen for result; its answer comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // Takes the async flag, which stays held until handleActivityResult sees the matching
        // request code.
        flagStartAsync("launchPurchaseFlow");
        this.requestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(InAppBillingService.getBuyIntent(API, packageName, sku, INAPP), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For another request code, or when no flow is pending, it returns false so the caller can
        // handle the result itself.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Clearing the listener and the flag before any outcome ends each matched flow exactly
        // once.
        purchaseListener = null;
        flagEndAsync();
        // When disposed, the result is still consumed, but no listener runs.
        if (disposed) return true;
        // A missing intent counts as response 1; a missing RESPONSE_CODE extra counts as 0.
        int response = data == null ? 1 : data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode != Activity.RESULT_OK || response != 0) {
            // A cancelled or failed activity that reports 0 is reported as 1, so the listener
            // never gets a success code without a purchase. For example, RESULT_CANCELED with no
            // extra gives 1.
            if (response == 0) response = 1;
            logDebug("Purchase flow ended with response " + response);
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed (response " + response + ")."), null);
            return true;
        }
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        Purchase purchase;
        try {
            // Missing purchase data takes the same JSON failure path and is reported as response
            // 6.
            if (json == null) throw new JSONException("no purchase data");
            purchase = new Purchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(6, "Bad purchase data: " + e.getMessage()), null);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Consumes by the purchase token; the listener gets the same purchase back with
                // the result.
                int response = InAppBillingService.consumePurchase(API, packageName, purchase.getToken());
                final IabResult result = new IabResult(response, (response == 0 ? "Consumed " : "Error consuming ") + purchase.getSku());
                flagEndAsync();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /** Disposes now, or when the running async operation ends; its listener is then not called. */
    public synchronized void disposeWhenFinished() {
        if (asyncOperation == null) {
            disposed = true;
        } else {
            disposeAfterAsync = true;
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            // Throws instead of queueing; the message names both operations.
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
        // Completes a deferred disposal, so listeners posted after this point are dropped.
        if (disposeAfterAsync) disposed = true;
    }

    private void post(final Runnable callback) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // disposed is checked when the runnable runs, not when it is posted, so a disposal
                // in between still drops the call.
                if (!disposed) callback.run();
            }
        });
    }

    private void logDebug(String message) {
        // Writes under the "Gtv3" tag, and only after enableDebugLogging(true).
        if (debug) GtLog.d("Gtv3", TAG + ": " + message);
    }
}
