/*
 * Each call this backend reports builds a fresh api task from its arguments and starts it at once
 * with execute, so nothing is queued or batched here. The other methods are empty, and initialize
 * stores nothing, so no call depends on an earlier one.
 */
package ixrelio.analytics;

import android.app.Activity;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.task.ApiTaskAnaGtCustomEvent;
import ixrelio.task.ApiTaskAnaGtLogin;
import ixrelio.task.ApiTaskAnaGtPurchase;

/**
 * The game's own analytics server: records the login to a game server, custom events and
 * purchases; it takes no other event.
 */
public class AnalystInfGameTaiwan implements AnalystInf {

    /**
     * Keeps nothing, so the event methods work whether or not this ran.
     */
    @Override
    public void initialize(Activity activity, PromoteInfoDetail promoteInfo) {
    }

    @Override
    public void loginGTComplete(String userId) {
    }

    @Override
    public void loginWithServerId(String charactersId, int serverId) {
        new ApiTaskAnaGtLogin(charactersId, serverId).execute();
    }

    @Override
    public void purchase(OrderTrace order, String currency, String store) {
        // The whole order goes to the task; the currency and store arguments are not passed on.
        new ApiTaskAnaGtPurchase(order).execute();
    }

    @Override
    public void CustomEvent(String action, int amount) {
        new ApiTaskAnaGtCustomEvent(action, amount).execute();
    }

    @Override
    public void getMoney(String charactersId, int money, String serverId, String transactionId) {
    }

    @Override
    public void buyItem(String itemId, int itemPrice, String serverId, String transactionId) {
    }

    @Override
    public void completedTutorial(String tutorialName, boolean isFirstDone) {
    }

    @Override
    public void achievedLevel(int level) {
    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose,
                                  String taskString) {
    }

    @Override
    public void createRole() {
    }

    @Override
    public void onAppResume() {
    }
}
