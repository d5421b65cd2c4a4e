/*
 * An invisible host for a Google Play purchase. execute launches the flow through GoogleWrapper
 * with this activity's request code. onActivityResult passes every result to GoogleWrapper and
 * then finishes.
 */
package ixrelio.activity;

import android.content.Intent;

import ixrelio.wrapper.GoogleWrapper;

/**
 * Runs Google Play's purchase flow for GoogleWrapper, hands the flow's result back and closes.
 */
public class GooglePurchaseActivity extends HelperActivity {
    private static final int REQUEST_PURCHASE = 10001;

    @Override
    protected void execute(HelpAction action) {
        if (action != HelpAction.LAUNCH_GOOGLE_PURCHASE) return;
        GoogleWrapper.launchPurchase(this, REQUEST_PURCHASE);
        // A flow that could not start has already ended the trade.
        if (!GoogleWrapper.isTrading()) finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called for every result, whatever its code, before the activity closes.
        GoogleWrapper.handleActivityResult(requestCode, resultCode, data);
        finish();
    }
}
