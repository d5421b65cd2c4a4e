/*
 * Turns SDK events into Facebook app events. initialize only stores the application context. Each
 * method creates a logger from it and logs an event with a Bundle built by params, which holds
 * alternating keys and string values. Numbers that form the event's value (custom amount, money,
 * item price) go in as the numeric argument of logEvent; all other numbers are turned into strings
 * first.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.ProductInfo;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * Facebook app events; purchases are revenue in TWD. FBWrapper.init, which runs after this
 * initialize, sets the Facebook app and activates it, so each event takes a logger made then.
 */
public class AnalystInfFacebook implements AnalystInf {
    /**
     * The application context from initialize; every logger is created from it.
     */
    private Context context;

    @Override
    public void initialize(Activity activity, PromoteInfoDetail promoteInfo) {
        context = activity.getApplicationContext();
    }

    @Override
    public void loginGTComplete(String userId) {
        logger().logEvent("LoginComplete", params("userId", userId));
    }

    @Override
    public void loginWithServerId(String charactersId, int serverId) {
        // The server id is made a string, because params accepts only strings.
        logger().logEvent("LoginServer", params("characterId", charactersId, "serverId", "" + serverId));
    }

    @Override
    public void purchase(OrderTrace order, String currency, String store) {
        ProductInfo product = order.getProductInfo();
        // The product's money text becomes the purchase amount, so "30" means 30 TWD. The currency
        // argument is not used, while store is sent as a parameter.
        logger().logPurchase(new BigDecimal(product.money), Currency.getInstance("TWD"),
                params("fb_content_id", product.productId, "fb_order_id", order.getGtOrderId(), "store", store));
    }

    @Override
    public void CustomEvent(String action, int amount) {
        // An empty Bundle is sent, so the amount is the event's only data.
        logger().logEvent(action, amount, params());
    }

    @Override
    public void getMoney(String charactersId, int money, String serverId, String transactionId) {
        logger().logEvent("GetMoney", money,
                params("characterId", charactersId, "serverId", serverId, "transactionId", transactionId));
    }

    @Override
    public void buyItem(String itemId, int itemPrice, String serverId, String transactionId) {
        logger().logEvent("fb_mobile_spent_credits", itemPrice,
                params("fb_content_id", itemId, "serverId", serverId, "transactionId", transactionId));
    }

    @Override
    public void completedTutorial(String tutorialName, boolean isFirstDone) {
        // The flag is sent as "1" or "0".
        logger().logEvent("fb_mobile_tutorial_completion",
                params("fb_content_id", tutorialName, "fb_success", isFirstDone ? "1" : "0"));
    }

    @Override
    public void achievedLevel(int level) {
        // The level is sent as a string parameter, not as the event value.
        logger().logEvent("fb_mobile_level_achieved", params("fb_level", "" + level));
    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose,
                                  String taskString) {
        logger().logEvent("GameProgress", params("status", status.name(), "taskId", taskId,
                "taskChoose", taskChoose, "taskString", taskString));
    }

    @Override
    public void createRole() {
        logger().logEvent("CreateRole", params());
    }

    @Override
    public void onAppResume() {
        logger().logEvent("fb_mobile_activate_app", params());
    }

    /**
     * Creates a new logger for each event.
     */
    private AppEventsLogger logger() {
        return AppEventsLogger.newLogger(context);
    }

    /**
     * Pairs alternate key then value. For example, params("fb_level", "3") gives a Bundle with
     * fb_level = "3", and params() gives an empty Bundle.
     */
    private static Bundle params(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return bundle;
    }
}
