/*
 * Sends every analytics call as one event hit through a single Tracker. initialize creates that
 * Tracker, so it must run before any event method. Every method maps its arguments to category,
 * action, label and value, and then calls send.
 */
package ixrelio.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * Google Analytics with the promote info's tracking id (its key): each event is an event hit
 * (category, action, label, value); a purchase's value is the product's money.
 */
public class AnalystInfGoogleAnalytics implements AnalystInf {
    /**
     * Null until initialize runs; shared by all the event methods through send.
     */
    private Tracker tracker;

    @Override
    public void initialize(Activity activity, PromoteInfoDetail promoteInfo) {
        tracker = GoogleAnalytics.getInstance(activity).newTracker(promoteInfo.GoogleAnalytics.key);
    }

    @Override
    public void loginGTComplete(String userId) {
        // Sets the user id on the tracker, so this hit and every later one carries it.
        tracker.set("&uid", userId);
        send("Login", "Complete", userId, 0);
    }

    @Override
    public void loginWithServerId(String charactersId, int serverId) {
        send("Login", "Server", charactersId, serverId);
    }

    @Override
    public void purchase(OrderTrace order, String currency, String store) {
        // money is parsed as a double and rounded to a whole number: "1.99" gives 2 and "30" gives
        // 30. Text that is not a number throws NumberFormatException. The label is the order's GT
        // order id.
        send("Purchase", order.getProductInfo().productId, order.getGtOrderId(),
                Math.round(Double.parseDouble(order.getProductInfo().money)));
    }

    @Override
    public void CustomEvent(String action, int amount) {
        send("Custom", action, "", amount);
    }

    @Override
    public void getMoney(String charactersId, int money, String serverId, String transactionId) {
        send("Money", "Get", transactionId, money);
    }

    @Override
    public void buyItem(String itemId, int itemPrice, String serverId, String transactionId) {
        send("Item", itemId, transactionId, itemPrice);
    }

    @Override
    public void completedTutorial(String tutorialName, boolean isFirstDone) {
        // The label tells a first completion from a repeat; the value is always 1.
        send("Tutorial", tutorialName, isFirstDone ? "first" : "again", 1);
    }

    @Override
    public void achievedLevel(int level) {
        send("Level", "Achieved", "", level);
    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose,
                                  String taskString) {
        // Joins the three task strings with '/' into one label, for example "t1/a/done". A null
        // part shows up as "null".
        send("Progress", status.name(), taskId + "/" + taskChoose + "/" + taskString, 0);
    }

    @Override
    public void createRole() {
        send("Role", "Create", "", 0);
    }

    @Override
    public void onAppResume() {
        send("App", "Resume", "", 0);
    }

    /**
     * Builds one event hit from the four fields and sends it through the shared tracker.
     */
    private void send(String category, String action, String label, long value) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
                .setValue(value).build());
    }
}
