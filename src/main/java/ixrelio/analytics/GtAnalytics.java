/*
 * Sends each SDK analytics event to a list of analytics back-ends held in static state for the
 * whole process. initialize builds that list once from the enable flags in PromoteInfoDetail and
 * then calls initialize on each back-end in the order it was added. Each event method returns at
 * once while the list is null; otherwise it forwards its arguments to every back-end in that same
 * order. onAppResume also waits for the initialized flag, which is set only after the whole setup
 * loop has finished.
 */
package ixrelio.analytics;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.OrderTrace;
import ixrelio.protocol.PromoteInfoDetail;

public class GtAnalytics {
    /**
     * KITKAT is API level 19. The GameAnalytics back-end is added only when the running SDK_INT is
     * at least this value.
     */
    private static final int ANDROID_VER_4_4 = Build.VERSION_CODES.KITKAT;
    private static List<AnalystInf> analysts;
    /**
     * Only onAppResume reads this flag. The other event methods forward as soon as the list
     * exists.
     */
    private static boolean initialized = false;

    public static void initialize(final Activity _activity, final PromoteInfoDetail _promoteInfo) {

        GtLog.i(Const.LOG_TAG, "Analytics init start");
        // A second call after the list exists does nothing, even with different info. A null info
        // leaves the list null, so every later event is dropped. If a back-end's initialize
        // throws, the list is already set, so later calls skip setup and initialized stays false.
        if (analysts == null && _promoteInfo != null) {
            createAnalyst(_promoteInfo);
            for (AnalystInf a : analysts) {
                a.initialize(_activity, _promoteInfo);
            }
            initialized = true;
        }
    }
    public static void loginGTComplete(String userId){
        if (analysts == null) {
            return;
        }
        for (AnalystInf a : analysts) {
            a.loginGTComplete(userId);
        }
    }

    public static void loginWithServerId(String charactersId,  int serverId) {
        // The log line is written before the null check, so it also appears when no back-end
        // exists.
        GtLog.i(Const.LOG_TAG, "analysts set ServerId");
        if (analysts == null) {
            return;
        }
        for (AnalystInf a : analysts) {
            a.loginWithServerId(charactersId,serverId);
        }
    }

    public static void purchaseEvent(OrderTrace _order) {
        if (analysts == null) {
            return;
        }
        for (AnalystInf a : analysts) {
            // Every purchase is reported with the fixed currency name "MagicStone" and store name
            // "InGameStore", whatever product the order holds.
            a.purchase(_order, "MagicStone", "InGameStore");
        }
    }
    public static void customevent(String action, int amount) {
        if (analysts == null) {
            return;
        }
        for (AnalystInf a : analysts) {
            a.CustomEvent(action, amount);
        }
    }

    public static void getMoney(String charactersId, int money, String serverId, String transactionId) {
        if (analysts == null) {
            return;
        }
        for (AnalystInf analyst : analysts) {
            analyst.getMoney(charactersId, money, serverId, transactionId);
        }
    }

    public static void buyItem(String itemId, int itemPrice, String serverId, String transactionId) {
        if (analysts == null) {
            return;
        }
        for (AnalystInf analyst : analysts) {
            analyst.buyItem(itemId, itemPrice, serverId, transactionId);
        }
    }

    public static void completedTutorial(String tutorialName, boolean isFirstDone) {
        if (analysts == null) {
            return;
        }
        for (AnalystInf analyst : analysts) {
            analyst.completedTutorial(tutorialName, isFirstDone);
        }
    }

    public static void achievedLevel(int level) {
        if (analysts == null) {
            return;
        }
        for (AnalystInf analyst : analysts) {
            analyst.achievedLevel(level);
        }
    }

    public static void gameProgress(AnalyticsDefine.ProgressionStatus status, String taskId, String taskChoose, String taskString) {
        if (analysts == null) {
            return;
        }
        for (AnalystInf analyst : analysts) {
            analyst.gameProgressEvent(status, taskId, taskChoose, taskString);
        }
    }
    public static void createRole() {
        if (analysts == null) {
            return;
        }
        for (AnalystInf a : analysts) {
            a.createRole();
        }
    }

    public static void onAppResume() {
        if (analysts == null) {
            return;
        }
        // Resumes are forwarded only after every back-end's initialize has returned normally.
        if (!initialized){
            return;
        }
        for (AnalystInf a : analysts) {
            a.onAppResume();
        }
    }

    /**
     * The order of the checks fixes the dispatch order: Facebook, AdWords, AppsFlyer,
     * GameAnalytics, GoogleAnalytics, GameTaiwan, Firebase. Each flag must equal "true" exactly,
     * so "TRUE" or "1" leaves that back-end out. A null flag string throws NullPointerException.
     * For example, if only Facebook.enableAnalytic is "true", the list holds one entry.
     */
    private static void createAnalyst(PromoteInfoDetail _promoteInfo) {
        analysts = new ArrayList<AnalystInf>();
        // This line logs under the tag "Analytics init start" rather than Const.LOG_TAG, so a
        // filter on the SDK tag hides it.
        GtLog.i("Analytics init start", "create");

        if (_promoteInfo.Facebook.enableAnalytic.equals("true")) {
            analysts.add(new AnalystInfFacebook());
        }
        if (_promoteInfo.AdWords.enable.equals("true")) {
            analysts.add(new AnalystInfAdWords());
        }
        if (_promoteInfo.AppsFlyer.enable.equals("true")) {
            analysts.add(new AnalystInfAppsFlyer());
        }
        // GameAnalytics needs both its flag and API 19 or higher. On an API 18 device it is
        // skipped even when enabled.
        if (_promoteInfo.GameAnalytics.enable.equals("true") && confirmAndroidVersion()) {
            analysts.add(new AnalystInfGameAnalytics());
        }
        if (_promoteInfo.GoogleAnalytics.enable.equals("true")) {
            analysts.add(new AnalystInfGoogleAnalytics());
        }
        if (_promoteInfo.GameTaiwan.enable.equals("true")) {
            analysts.add(new AnalystInfGameTaiwan());
        }
        if (_promoteInfo.Firebase.enable.equals("true")) {
            analysts.add(new AnalystInfFirebase());
        }
    }

    private static boolean confirmAndroidVersion() {
        return Build.VERSION.SDK_INT >= ANDROID_VER_4_4;
    }

}
