/*
 * Drives one Google Play in-app purchase at a time, and all its state lives in static fields.
 * startBilling checks that a market app exists and that no purchase is in progress, then sets up
 * IabHelper. Once setup finishes, it queries the inventory: a product already owned is verified at
 * once, and otherwise GooglePurchaseActivity is launched. The purchase flow starts through
 * launchPurchase, and its activity result goes to handleActivityResult. A purchase whose signature
 * verifies is reported by ApiTaskNotifyGoogleBilling. consumeIAB then stores the order id and
 * consumes the purchase, and on success the helper is closed and
 * Gtv3.googleBillingCallback.success is called.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.activity.GooglePurchaseActivity;
import ixrelio.activity.HelperActivity;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.iab.IabHelper;
import ixrelio.iab.IabResult;
import ixrelio.iab.Inventory;
import ixrelio.iab.Purchase;
import ixrelio.iab.Security;
import ixrelio.task.ApiTaskNotifyGoogleBilling;
import ixrelio.ui.UIUtility;

public class GoogleWrapper {

	private static OrderTrace orderTrace;
	/**
	 * A non-null helper marks a purchase in progress. It is set in initGoogleIAB and cleared only
	 * by closeIab.
	 */
	private static IabHelper iabHelper;
	private static Activity activity;
	private static ProgressDialog dialog;
	
	public static boolean haveGoogleMarket(Activity activi) {
		if ( haveGoogleMarketClient(activi) ) {
			return true;
		} else {
			String msg = i18n.get(activi, TextId.google_billing_google_not_support);
			billingFail(GtCallback.Error.GOOGLE_NOT_SUPPORT, msg, true);
			return false;
		}
	}

	public static boolean isTrading() {
		return iabHelper != null;
	}
	
	public static void startBilling(Activity activi, OrderTrace trace) {
		if (! haveGoogleMarket(activi)) return ;
		// A second request during a running purchase returns silently, and its caller gets no
		// callback.
		if (isTrading())  return ;
		activity = activi;
		orderTrace = trace;
		initGoogleIAB();
	}

	private static void billingFail(GtCallback.Error error, String msg, final Boolean doModal) {
		closeIab();
		// When haveGoogleMarket fails before the first billing, activity is still null. In that
		// case no dialog or error callback happens, only Gtv3.setactANDcallback(false).
		if ( activity == null || Gtv3.googleBillingCallback == null ) {
			Gtv3.setactANDcallback(false);
		} else {
			final String conf = i18n.get(activity, TextId.error_title);
			if (doModal) UIUtility.showConfirmDialog(activity, conf, msg, null);
			Gtv3.googleBillingCallback.error(error);
		}
	}
	
	private static void iabFailHandler(final IabResult result) {
		// response 0 is OK and needs no handling
		switch (result.getResponse()) {
		case 0:
			break;
		// Response code 3 is reported with the version-too-old text; every other failure code
		// passes the helper's own message.
		case 3:
			String msg = i18n.get(activity, TextId.google_billing_version_too_old);
			googleFail(msg, true);
			break;
		default:
			googleFail(result.getMessage(), true);
			break;
		}
	}

	private static void googleFail(String msg, boolean doModal) {
		String errMsg = i18n.get(activity, TextId.google_billing_fail_with);
		// For example, a prefix "Failed" and a message "busy" give "Failed\nbusy"; with a null
		// message only the prefix is shown.
		if (msg != null) errMsg += "\n"+msg;
		billingFail(GtCallback.Error.ERR_GOOGLE_BILLING_FAILURE, errMsg, doModal);
	}
	
	private static IabHelper.QueryInventoryFinishedListener gotInvListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				iabFailHandler(result);
				return;
			} else {
				String productId = orderTrace.getProductId();
				// A product the inventory already lists as purchased is verified and sent on,
				// rather than bought again.
				boolean bil = inventory.hasPurchase(productId);
				if (bil) {
					Purchase purchase = inventory.getPurchase(productId);
					verifyPurchase(purchase);
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, GooglePurchaseActivity.class);
					intent.putExtra("execute", HelperActivity.HelpAction.LAUNCH_GOOGLE_PURCHASE);
					activity.startActivity(intent);
				}
			}
		}
	};

	private static IabHelper.OnIabPurchaseFinishedListener purchaseFinishListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				iabFailHandler(result);
				return;
			}
			verifyPurchase(purchase);
		}
	};

	private static IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				// Closing before the success callback clears isTrading, so the callback can start
				// a new billing.
				GoogleWrapper.closeIab();
				UIUtility.showConfirmDali18n(activity, TextId.google_billing_title, TextId.google_billing_success, null);
				Gtv3.googleBillingCallback.success(orderTrace.getGtOrderId(), orderTrace.getProductInfo().money);
			} else {
				iabFailHandler(result);
			}
		}
	};
	
	private static void initGoogleIAB() {
		IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					iabFailHandler(result);
					return;
				}
				try {
					// The null check covers a helper that closeIab disposed of while setup was
					// running.
					if (iabHelper != null)
						iabHelper.queryInventoryAsync(gotInvListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					String msg = i18n.get(activity, TextId.google_billing_async_operation);
					googleFail(msg, false);
				}
			}
		};
		// The same key from orderTrace is used later in verifyPurchase to check the purchase
		// signature.
		iabHelper = new IabHelper(activity, orderTrace.getGoogleKey());
		iabHelper.enableDebugLogging(GtSetting.isTesting());
		iabHelper.startSetup(onIabSetupFinishedListener);
	}

	private static boolean haveGoogleMarketClient(Activity activi) {
		Intent marketIntent = new Intent();
		marketIntent.setAction(Intent.ACTION_VIEW);
		// The search query only tests whether any installed activity handles market: URIs; the
		// results are never shown.
		marketIntent.setData(Uri.parse("market://search?q=foo"));
		List<ResolveInfo> list = activi.getPackageManager().queryIntentActivities(marketIntent, 0);
		return (list.size() > 0);
	}

	private static void verifyPurchase(Purchase purchase) {
		String base64str = orderTrace.getGoogleKey();
		String data = purchase.getOriginalJson();
		String signature = purchase.getSignature();
		// A bad signature ends the billing without notifying the server or consuming the purchase.
		if (!Security.verifyPurchase(base64str, data, signature)) {
            String msg = i18n.get(activity, TextId.google_billing_verify_failed);
			billingFail(GtCallback.Error.ERR_GOOGLE_BILLING_FAILURE, msg, true);
			return ;
		}
		new ApiTaskNotifyGoogleBilling(activity, orderTrace, purchase).execute(new String[0]);
	}
	
	public static void launchPurchase(Activity activ, int requestCode) {
		try {
			iabHelper.launchPurchaseFlow(activ, orderTrace.getProductId(), requestCode, purchaseFinishListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			String msg = i18n.get(activity, TextId.google_billing_async_operation);
			googleFail(msg, false);
		}
	}
	
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Without a helper the NullPointerException is caught and true is returned, so the
			// result is reported as handled.
			return iabHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (NullPointerException e) {
			return true;
		}
	}
	
	public static void consumeIAB(Purchase purchase, String orderId) {
		// The order id is stored before the analytics event and consumption, so both the event and
		// the success callback carry it.
		orderTrace.setGtOrderId(orderId);
		GtAnalytics.purchaseEvent(orderTrace);
		try {
			iabHelper.consumeAsync(purchase, consumeFinishedListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			googleFail(e.getMessage(), true);
		} catch (NullPointerException e) {
			googleFail("item consume fail", true);
		}
	}
	
	/**
	 * disposeWhenFinished lets any running helper operation finish before disposal. Nulling the
	 * field immediately frees isTrading for the next startBilling.
	 */
	public static void closeIab() {
		if ( dialog != null ) dialog.dismiss();
		if (iabHelper != null) {
			iabHelper.disposeWhenFinished();
			iabHelper = null;
		}
	}
}
