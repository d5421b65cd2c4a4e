/*
 * Sends events to AdWords conversion tracking. initialize must run first, because every report
 * uses the context and ids it stores. purchase reports a conversion. Every other event goes
 * through remarket, which packs the event name and alternating key/value arguments into a map.
 * That map is sent as a remarketing report under the same conversion id.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import java.util.HashMap;
import java.util.Map;

import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

/**
 * AdWords: a purchase is a conversion (id = the promote info's key, label = its secret) worth the
 * product's money; every other event is a remarketing hit with the event's values.
 */
public class AnalystInfAdWords implements AnalystInf {
    /**
     * The application context rather than the activity, so this object does not keep the activity
     * alive.
     */
    private Context context;
    private String conversionId;
    private String label;

    @Override
    public void initialize(Activity activity, PromoteInfoDetail promoteInfo) {
        context = activity.getApplicationContext();
        // One pair of ids serves both report kinds: conversions use the id and the label, while
        // remarketing uses the id alone.
        conversionId = promoteInfo.AdWords.key;
        label = promoteInfo.AdWords.secret;
    }

    @Override
    public void loginGTComplete(String userId) {
        remarket("LoginComplete", "userId", userId);
    }

    @Override
    public void loginWithServerId(String charactersId, int serverId) {
        remarket("LoginServer", "characterId", charactersId, "serverId", serverId);
    }

    @Override
    public void purchase(OrderTrace order, String currency, String store) {
        // The value reported is the product's money field. The currency and store arguments are
        // not used here.
        AdWordsConversionReporter.reportWithConversionId(context, conversionId, label, order.getProductInfo().money, true);
    }

    @Override
    public void CustomEvent(String action, int amount) {
        remarket(action, "amount", amount);
    }

    @Override
    public void getMoney(String charactersId, int money, String serverId, String transactionId) {
        remarket("GetMoney", "characterId", charactersId, "money", money, "serverId", serverId,
                "transactionId", transactionId);
    }

    @Override
    public void buyItem(String itemId, int itemPrice, String serverId, String transactionId) {
        remarket("BuyItem", "itemId", itemId, "itemPrice", itemPrice, "serverId", serverId,
                "transactionId", transactionId);
    }

    @Override
    public void completedTutorial(String tutorialName, boolean isFirstDone) {
        // The flag goes into the map as a Boolean object, not as text.
        remarket("CompletedTutorial", "tutorial", tutorialName, "firstDone", isFirstDone);
    }

    @Override
    public void achievedLevel(int level) {
        remarket("AchievedLevel", "level", level);
    }

    @Override
    public void gameProgressEvent(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose,
                                  String taskString) {
        // The enum is sent by its constant name.
        remarket("GameProgress", "status", status.name(), "taskId", taskId, "taskChoose", taskChoose,
                "taskString", taskString);
    }

    @Override
    public void createRole() {
        remarket("CreateRole");
    }

    @Override
    public void onAppResume() {
        remarket("AppResume");
    }

    /**
     * Takes alternating key and value arguments after the action name. For example,
     * remarket("BuyItem", "itemId", "a", "itemPrice", 5) sends {action=BuyItem, itemId=a,
     * itemPrice=5}.
     */
    private void remarket(String action, Object... keysAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", action);
        // Keys must sit at even positions with their values right after them, and every caller in
        // this class passes complete pairs. A key named "action" would replace the event name put
        // in above.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        AdWordsRemarketingReporter.reportWithConversionId(context, conversionId, params);
    }
}
