/*
 * Forwards events to AppsFlyer. initialize starts tracking with the promote info's key. It then
 * copies the library's uid into GtSetting.AfUid, a static that other code reads. Each event goes
 * through track, which turns alternating key/value arguments into a map. Login, purchase, credit
 * spending, tutorial and level events use af_-prefixed event and parameter names; the rest use
 * plain names.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.ProductInfo;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * AppsFlyer with the promote info's dev key; once tracking starts, its uid becomes GtSetting.AfUid
 * (the install record waits for it). Purchases are revenue in TWD.
 */
public class AnalystInfAppsFlyer implements AnalystInf {
    /**
     * The application context, kept for every trackEvent call after initialize.
     */
    private Context context;

    @Override
    public void initialize(Activity activity, PromoteInfoDetail promoteInfo) {
        context = activity.getApplicationContext();
        // Tracking is started on the Application, not on the activity.
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), promoteInfo.AppsFlyer.key);
        // Read after tracking has started, so GtSetting.AfUid is set by the time initialize
        // returns.
        GtSetting.AfUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    @Override
    public void loginGTComplete(String userId) {
        track("af_login", "userId", userId);
    }

    @Override
    public void loginWithServerId(String charactersId, int serverId) {
        track("LoginServer", "characterId", charactersId, "serverId", serverId);
    }

    @Override
    public void purchase(OrderTrace order, String currency, String store) {
        ProductInfo product = order.getProductInfo();
        // Revenue is the product's money field, with the currency fixed to TWD. The currency and
        // store arguments are not used. The SDK order id is sent as the receipt id.
        track("af_purchase", "af_revenue", product.money, "af_currency", "TWD", "af_content_id", product.productId,
                "af_receipt_id", order.getGtOrderId());
    }

    @Override
    public void CustomEvent(String action, int amount) {
        track(action, "amount", amount);
    }

    @Override
    public void getMoney(String charactersId, int money, String serverId, String transactionId) {
        track("GetMoney", "characterId", charactersId, "money", money, "serverId", serverId,
                "transactionId", transactionId);
    }

    @Override
    public void buyItem(String itemId, int itemPrice, String serverId, String transactionId) {
        // An item bought with in-game money is reported as credit spending, with the item id as
        // the content and its price.
        track("af_spent_credits", "af_content_id", itemId, "af_price", itemPrice, "serverId", serverId,
                "transactionId", transactionId);
    }

    @Override
    public void completedTutorial(String tutorialName, boolean isFirstDone) {
        // isFirstDone is sent as af_success.
        track("af_tutorial_completion", "af_content_id", tutorialName, "af_success", isFirstDone);
    }

    @Override
    public void achievedLevel(int level) {
        track("af_level_achieved", "af_level", level);
    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose,
                                  String taskString) {
        track("GameProgress", "status", status.name(), "taskId", taskId, "taskChoose", taskChoose,
                "taskString", taskString);
    }

    @Override
    public void createRole() {
        track("CreateRole");
    }

    @Override
    public void onAppResume() {
        track("AppResume");
    }

    /**
     * Builds the value map from pairs. For example, track("af_level_achieved", "af_level", 7)
     * sends {af_level=7}. With no pairs, an empty map is still sent.
     */
    private void track(String event, Object... keysAndValues) {
        Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        AppsFlyerLib.getInstance().trackEvent(context, event, values);
    }
}
