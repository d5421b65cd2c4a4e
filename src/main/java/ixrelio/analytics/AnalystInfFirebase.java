/*
 * Sends SDK events to Firebase Analytics. initialize gets the analytics instance for the activity.
 * Every event then goes through log, which turns alternating key/value arguments into a Bundle.
 * Several events use Firebase's suggested names, such as purchase, level_up and
 * earn_virtual_currency; the rest use snake_case names of their own. Numbers keep a numeric type
 * in the Bundle instead of becoming text.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * Firebase Analytics: each event under Firebase's own event names where one fits; purchases are
 * revenue in TWD.
 */
public class AnalystInfFirebase implements AnalystInf {
    /**
     * Null until initialize runs, and every event goes through it.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void initialize(Activity activity, PromoteInfoDetail promoteInfo) {
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void loginGTComplete(String userId) {
        // The user id is set before logging, so the login event already carries it.
        analytics.setUserId(userId);
        log("login");
    }

    @Override
    public void loginWithServerId(String charactersId, int serverId) {
        log("login_server", "character_id", charactersId, "server_id", serverId);
    }

    @Override
    public void purchase(OrderTrace order, String currency, String store) {
        // The product's money text is parsed to a double so that it is stored as a number. The
        // currency is fixed to TWD, and the currency and store arguments are not used.
        log("purchase", "value", Double.parseDouble(order.getProductInfo().money), "currency", "TWD",
                "item_id", order.getProductInfo().productId, "transaction_id", order.getGtOrderId());
    }

    @Override
    public void CustomEvent(String action, int amount) {
        // The game's action name becomes the event name unchanged.
        log(action, "value", amount);
    }

    @Override
    public void getMoney(String charactersId, int money, String serverId, String transactionId) {
        log("earn_virtual_currency", "value", money, "character_id", charactersId, "server_id", serverId,
                "transaction_id", transactionId);
    }

    @Override
    public void buyItem(String itemId, int itemPrice, String serverId, String transactionId) {
        log("spend_virtual_currency", "item_name", itemId, "value", itemPrice, "server_id", serverId,
                "transaction_id", transactionId);
    }

    @Override
    public void completedTutorial(String tutorialName, boolean isFirstDone) {
        // The flag becomes 1 or 0, so log stores it as a long.
        log("tutorial_complete", "tutorial_name", tutorialName, "first_done", isFirstDone ? 1 : 0);
    }

    @Override
    public void achievedLevel(int level) {
        log("level_up", "level", level);
    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose,
                                  String taskString) {
        log("game_progress", "status", status.name(), "task_id", taskId, "task_choose", taskChoose,
                "task_string", taskString);
    }

    @Override
    public void createRole() {
        log("create_role");
    }

    @Override
    public void onAppResume() {
        log("app_resume");
    }

    /** Numbers go in as Firebase's long or double parameters, the rest as strings. */
    private void log(String event, Object... keysAndValues) {
        // A new Bundle for each event. With no pairs, the event is logged without parameters.
        Bundle params = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            // Integers are widened to long; for example, "level", 5 becomes putLong("level", 5).
            // Values must be Integer, Double or String, and every call in this class passes only
            // these three types.
            if (value instanceof Integer) params.putLong(key, (Integer) value);
            else if (value instanceof Double) params.putDouble(key, (Double) value);
            else params.putString(key, (String) value);
        }
        analytics.logEvent(event, params);
    }
}
