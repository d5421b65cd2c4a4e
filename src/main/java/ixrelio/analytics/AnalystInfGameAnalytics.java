/*
 * Forwards each analytics call of the SDK to the static GameAnalytics API. initialize must run
 * first, with the promote info's GameAnalytics section, before any event is sent. Event ids are
 * colon-separated paths such as "Item:Buy:sword". The number that goes with the call becomes the
 * design event's value.
 */
package ixrelio.analytics;

import android.app.Activity;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;

import java.math.BigDecimal;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * GameAnalytics with the promote info's game key and secret: a purchase is a business event in TWD
 * cents, game progress a progression event, every other event a design event.
 */
public class AnalystInfGameAnalytics implements AnalystInf {

    @Override
    public void initialize(Activity activity, PromoteInfoDetail promoteInfo) {
        GameAnalytics.initializeWithGameKey(activity, promoteInfo.GameAnalytics.key, promoteInfo.GameAnalytics.secret);
    }

    @Override
    public void loginGTComplete(String userId) {
        GameAnalytics.addDesignEventWithEventId("Login:Complete", 1);
    }

    @Override
    public void loginWithServerId(String charactersId, int serverId) {
        GameAnalytics.addDesignEventWithEventId("Login:Server", serverId);
    }

    @Override
    public void purchase(OrderTrace order, String currency, String store) {
        // money is a decimal string, and moving the point two places gives cents: "30" becomes
        // 3000 and "1.99" becomes 199. intValue drops anything past the second decimal, so "1.999"
        // gives 199. Text that is not a number throws NumberFormatException.
        int cents = new BigDecimal(order.getProductInfo().money).movePointRight(2).intValue();
        // The currency is always "TWD". The caller's currency argument goes in as the item type,
        // the product id as the item id and the store as the cart type.
        GameAnalytics.addBusinessEventWithCurrency("TWD", cents, currency, order.getProductInfo().productId, store);
    }

    @Override
    public void CustomEvent(String action, int amount) {
        GameAnalytics.addDesignEventWithEventId("Custom:" + action, amount);
    }

    @Override
    public void getMoney(String charactersId, int money, String serverId, String transactionId) {
        GameAnalytics.addDesignEventWithEventId("Money:Get", money);
    }

    @Override
    public void buyItem(String itemId, int itemPrice, String serverId, String transactionId) {
        // The item id is part of the event id, so each item gets its own event, with its price as
        // the value.
        GameAnalytics.addDesignEventWithEventId("Item:Buy:" + itemId, itemPrice);
    }

    @Override
    public void completedTutorial(String tutorialName, boolean isFirstDone) {
        // The value is 1 for a first completion and 0 for a repeat.
        GameAnalytics.addDesignEventWithEventId("Tutorial:" + tutorialName, isFirstDone ? 1 : 0);
    }

    @Override
    public void achievedLevel(int level) {
        GameAnalytics.addDesignEventWithEventId("Level:Achieved", level);
    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose,
                                  String taskString) {
        // Maps the status by constant name, so Start, Complete and Fail must also exist in
        // GAProgressionStatus. A name that GAProgressionStatus lacks throws
        // IllegalArgumentException.
        GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.valueOf(status.name()),
                taskId, taskChoose, taskString);
    }

    @Override
    public void createRole() {
        GameAnalytics.addDesignEventWithEventId("Role:Create", 1);
    }

    @Override
    public void onAppResume() {
        GameAnalytics.addDesignEventWithEventId("App:Resume", 1);
    }
}
