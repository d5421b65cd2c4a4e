/*
 * Robolectric tests that drive Gtv3's analytics calls against SdkTestBase's test server and count
 * the log lines each analytics backend writes under its own tag. promote rewrites the server's
 * promote info before start() to enable or disable the backends. fire issues one batch of game
 * events. hashed checks the MD5 hash of a recorded server request and then returns its parameters.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import ixrelio.activity.GtWebView;
import ixrelio.analytics.AnalyticsDefine;
import ixrelio.common.GtSetting;

/** Analytics events reach the enabled backends; GameTaiwan's records; the install record. */
public class AnalyticsTest extends SdkTestBase {
    /**
     * Backends enabled through promote info. Facebook is switched separately through
     * enableAnalytic, so TAGS adds FacebookAppEvents and names Firebase by its log tag,
     * FirebaseAnalytics.
     */
    private static final String[] SDKS = {"AdWords", "AppsFlyer", "GameAnalytics", "GoogleAnalytics", "Firebase"};
    private static final String[] TAGS = {"FacebookAppEvents", "AdWords", "AppsFlyer", "GameAnalytics",
            "GoogleAnalytics", "FirebaseAnalytics"};

    /** Every enabled backend gets each Gtv3 event and an APK purchase after initialize, none before. */
    @Test
    public void enabledBackendsGetEveryEventAfterInitialize() throws Exception {
        promote("true", SDKS);
        // Events fired before start() must be dropped, not queued: no log line may carry the
        // "early" prefix.
        fire("early", null);
        Activity main = start();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("early"));
        ShadowLog.clear();
        fire("late", main);
        // Nine lines per tag match the nine calls fire makes when given an activity; the APK
        // purchase below brings each tag to ten.
        assertLogged(9);
        buyByApk();
        assertLogged(10);
        // Each record endpoint is hit exactly once, so neither the dropped early batch nor a
        // repeat reached GameTaiwan.
        for (String path : new String[]{"/LoginServerRec", "/CustomRec", "/PurchaseRec", "/InstallRec"}) {
            waitFor(() -> server.requestsTo(path).size() == 1);
        }
    }

    /** GameTaiwan posts hashed login, custom and purchase records; disabled backends get nothing. */
    @Test
    public void gameTaiwanPostsHashedRecordsAndDisabledBackendsNothing() throws Exception {
        promote("false", SDKS);
        Activity main = start();
        ShadowLog.clear();
        fire("gt", main);
        buyByApk();
        // With every backend disabled no tag logs anything, yet the GameTaiwan records below are
        // still posted.
        assertLogged(0);
        waitFor(() -> server.requestsTo("/PurchaseRec").size() == 1);
        Map<String, String> login = hashed("/LoginServerRec");
        assertEquals("gtRole", login.get("character_name"));
        // sid is the server id 7 given to loginWithServerId, sent as text.
        assertEquals("7", login.get("sid"));
        Map<String, String> custom = hashed("/CustomRec");
        assertEquals("gtKill", custom.get("eventType"));
        assertEquals("3", custom.get("eventValue"));
        Map<String, String> purchase = hashed("/PurchaseRec");
        // These values come from the JSON that buyByApk passes to apkBillingResult.
        assertEquals("ORD7", purchase.get("order_id"));
        assertEquals("gem100", purchase.get("pid"));
        assertEquals("20", purchase.get("money"));
    }

    /** After AppsFlyer set AfUid, a resume sends the install record once and stores SendInstall. */
    @Test
    public void installRecordSentOnceAfterAppsFlyer() throws Exception {
        promote("true", "AppsFlyer");
        Activity main = start();
        Gtv3.onAppResume(main);
        // SendInstall in the Gtv3SDK preferences marks the install record as sent.
        waitFor(() -> main.getSharedPreferences("Gtv3SDK", Context.MODE_PRIVATE).getBoolean("SendInstall", false));
        Map<String, String> install = hashed("/InstallRec");
        assertEquals(GtSetting.AfUid, install.get("af"));
        // The advertising id must be resolved: neither empty nor "-1".
        assertFalse(install.get("advid").isEmpty() || install.get("advid").equals("-1"));
        // Log count before the second resume, so the wait below looks only at lines logged after
        // it.
        int ended = ShadowLog.getLogsForTag("Gtv3").size();
        Gtv3.onAppResume(main);
        waitFor(() -> ShadowLog.getLogsForTag("Gtv3").stream().skip(ended)
                .anyMatch(l -> l.msg.contains("AdvidTask onPostExecute")));
        // A custom record posted after the second resume's task has ended gives any second install
        // record time to arrive before the count is checked.
        Gtv3.customevent("after", 1);
        waitFor(() -> server.requestsTo("/CustomRec").size() == 1);
        assertEquals(1, server.requestsTo("/InstallRec").size());
    }

    /**
     * Mutates the promote info the test server answers with, so it must run before start(). Each
     * named SDK gets the enable flag, the key "<name>Key" and the secret "sec".
     */
    private void promote(String flag, String... sdks) throws Exception {
        JSONObject info = (JSONObject) server.data.get("promoteInfo");
        info.getJSONObject("Facebook").put("enableAnalytic", flag);
        for (String s : sdks) info.put(s, new JSONObject().put("enable", flag).put("key", s + "Key").put("secret", "sec"));
    }

    /**
     * Names carry the prefix m so each batch's log lines can be told apart; server id 7 is used
     * throughout.
     */
    private static void fire(String m, Activity resumed) {
        Gtv3.loginWithServerId(m + "Role", 7);
        Gtv3.getMoney(m + "Role", 50, "7", m + "T1");
        Gtv3.buyItem(m + "Sword", 30, "7", m + "T2");
        Gtv3.gameProgress(AnalyticsDefine.ProgressionStatus.Start, m + "Ch1", "a", "b");
        Gtv3.customevent(m + "Kill", 3);
        Gtv3.createRole();
        Gtv3.achievedLevel(5);
        Gtv3.completedTutorial(m + "Tut", true);
        if (resumed != null) Gtv3.onAppResume(resumed);
    }

    private static void buyByApk() throws Exception {
        // Starts APK billing for product 3 and answers the billing page directly with result 0 and
        // a fixed order, without loading the page.
        Gtv3.startGtBilling(3, "role1", "Hero", "info", () -> { });
        callPage(launchNext(GtWebView.class), "apkBillingResult", "0",
                "{\"cmid\":\"ORD7\",\"pid\":\"gem100\",\"money\":\"20\",\"point\":\"100\"}");
    }

    private static void assertLogged(int events) {
        // Each tag must have exactly the given number of log lines; the tag name is the failure
        // message.
        for (String tag : TAGS) assertEquals(tag, events, ShadowLog.getLogsForTag(tag).size());
    }

    private Map<String, String> hashed(String path) throws Exception {
        waitFor(() -> server.requestsTo(path).size() == 1);
        Map<String, String> p = server.requestsTo(path).get(0).params;
        // The hash input is gamecode, uid, ostype, time and version joined in that order. Its MD5
        // is written as 32 lowercase hex digits, and %032x restores the leading zeros that
        // BigInteger drops.
        String text = p.get("gamecode") + p.get("uid") + p.get("ostype") + p.get("time") + p.get("version");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), p.get("hash"));
        assertTrue(p.get("gamecode").length() > 0);
        return p;
    }
}
