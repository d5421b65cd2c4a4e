/*
 * The contract for one analytics backend. initialize comes first, with the activity and the
 * promotion settings. Each other method then turns one game or SDK event into that backend's own
 * event format.
 */
package ixrelio.analytics;

import android.app.Activity;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * One analytics backend that GtAnalytics hands every event to.
 */
public interface AnalystInf {
    /**
     * Implementations store what they need here, and their other methods depend on it having run.
     */
    void initialize(Activity activity, PromoteInfoDetail promoteInfo);

    void loginGTComplete(String userId);

    void loginWithServerId(String charactersId, int serverId);

    /**
     * The currency and store arrive apart from the order's product data, and each implementation
     * decides whether to use them.
     */
    void purchase(OrderTrace order, String currency, String store);

    void CustomEvent(String action, int amount);

    void getMoney(String charactersId, int money, String serverId, String transactionId);

    void buyItem(String itemId, int itemPrice, String serverId, String transactionId);

    void completedTutorial(String tutorialName, boolean isFirstDone);

    void achievedLevel(int level);

    void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose, String taskString);

    void createRole();

    void onAppResume();
}
