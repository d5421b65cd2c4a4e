/*
 * Robolectric tests of APK billing and Google Play billing started through Gtv3, run against the
 * test server and the InAppBillingService test double. Before each test, products() makes a fresh
 * RSA key pair, publishes its public half as googleKey and lists two products. sign() signs
 * purchase JSON with the private half, so the SDK's signature check passes, or fails when data and
 * signature don't match. bill starts a purchase and returns a Cb that the SDK fills. playFlow and
 * play stand in for the Play purchase screen.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixrelio.activity.GooglePurchaseActivity;
import ixrelio.activity.GtWebView;
import ixrelio.common.TextId;
import ixrelio.common.i18n;

/** APK billing and Google Play billing, through Gtv3 as a game calls them. */
public class BillingTest extends SdkTestBase {
    /**
     * Path of the notice sent after a verified Google purchase; counting its requests shows
     * whether the server was told.
     */
    private static final String FINISH = "/mobile/finishPurchase.shtml";
    private KeyPair keys;

    /**
     * got is volatile because the SDK may call back from another thread while waitFor polls it.
     * success stores "order money"; error stores the enum name.
     */
    static class Cb implements GtCallback.GoogleBillingEnd {
        volatile String got;

        public void success(String order, String money) { got = order + " " + money; }

        public void error(GtCallback.Error e) { got = e.name(); }
    }

    @Before
    public void products() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        // A new pair for every test means a signature made in another test can never verify.
        keys = g.generateKeyPair();
        // The public key's getEncoded form as standard Base64 text.
        server.data.put("googleKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        Map<String, JSONObject> products = new HashMap<String, JSONObject>();
        // gem costs 30, which is why successful gem purchases report "GT1 30".
        products.put("gem", new JSONObject().put("money", "30").put("point", "300"));
        products.put("orb", new JSONObject().put("money", "50").put("point", "500"));
        server.data.put("products", products);
    }

    /** The APK billing page's result "0" records the purchase, tells the user and calls success(). */
    @Test
    public void apkBillingReportsSuccess() throws Exception {
        start();
        Gtv3.loginWithServerId("c1", 3);
        boolean[] paid = {false};
        Gtv3.startGtBilling(5, "c1", "Hero", "info", () -> paid[0] = true);
        GtWebView page = launchNext(GtWebView.class);
        // The test posts the page's url and params by hand because the WebView does not load them
        // here; the answer holds an apkBillingResult script call.
        HttpURLConnection c = (HttpURLConnection) new URL(page.getIntent().getStringExtra("url")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(page.getIntent().getStringExtra("params").getBytes("UTF-8"));
        // Captures the one-digit result and the quoted JSON argument; JSONTokener then unquotes
        // the second into the raw JSON string.
        Matcher m = Pattern.compile("apkBillingResult\\(\"(\\d)\", (\".*\")\\)")
                .matcher(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        assertTrue(m.find());
        callPage(page, "apkBillingResult", m.group(1), (String) new JSONTokener(m.group(2)).nextValue());
        assertTrue(paid[0]);
        assertEquals(i18n.get(page, TextId.apk_billing_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        waitFor(() -> !server.requestsTo("/PurchaseRec").isEmpty());
        Map<String, String> rec = server.requestsTo("/PurchaseRec").get(0).params;
        // GT1 is the first order id the server issues; 5 and 3 are the product and the server id
        // passed above.
        assertEquals("GT1 5 3", rec.get("order_id") + " " + rec.get("pid") + " " + rec.get("sid"));
    }

    /** Outside testing mode, a channel other than ixrelio_official opens no APK billing page. */
    @Test
    public void apkBillingNeedsOfficialChannelInProduction() {
        // Overrides gt.sdkMode in the app's manifest metadata, which must happen before start()
        // reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
                .putString("gt.sdkMode", "production");
        start();
        // A callback that throws proves the purchase never completes.
        Gtv3.startGtBilling(5, "c1", "Hero", "info", () -> { throw new AssertionError(); });
        // next drains every started intent, so null means no GtWebView was launched.
        assertNull(next(GtWebView.class));
    }

    /** Pay info, GT order, Play's flow, signature check, finish-purchase notice, consume, success. */
    @Test
    public void googleBillingPaysThroughPlayFlow() throws Exception {
        start();
        store();
        Cb cb = bill("gem");
        GooglePurchaseActivity gp = playFlow();
        // The double hands back this signed purchase when the Play flow returns.
        InAppBillingService.setPendingPurchase(json("gem"), sign(json("gem")));
        play(gp, Activity.RESULT_OK);
        waitFor(() -> cb.got != null);
        assertEquals("GT1 30", cb.got);
        // The server marks the order paid only when the finish-purchase notice reaches it.
        assertEquals("paid", ((Map<?, ?>) server.data.get("orders")).get("GT1"));
        // In Play billing's response codes, 8 means the item is not owned, so the SDK has already
        // consumed tok-gem.
        assertEquals(8, InAppBillingService.consumePurchase(3, "", "tok-gem"));
    }

    /** An item already owned is verified and reported without a new purchase flow. */
    @Test
    public void ownedItemIsReportedWithoutFlow() throws Exception {
        start();
        store();
        // The item is already owned, so the SDK finds it and never starts GooglePurchaseActivity.
        InAppBillingService.addOwned(json("gem"), sign(json("gem")));
        Cb cb = bill("gem");
        waitFor(() -> cb.got != null);
        assertEquals("GT1 30", cb.got);
        assertEquals(1, server.requestsTo(FINISH).size());
        assertNull(next(GooglePurchaseActivity.class));
    }

    /** Errors: no store app, a purchase still running, a cancelled Play flow. */
    @Test
    public void googleBillingRefusedOrCancelled() {
        start();
        // Before store() no app resolves market URLs, so Play billing is refused at once.
        assertEquals("GOOGLE_NOT_SUPPORT", bill("gem").got);
        store();
        Cb first = bill("gem");
        GooglePurchaseActivity gp = playFlow();
        // A second purchase while gem's flow is open is refused synchronously, with no wait
        // needed.
        assertEquals("GOOGLE_IS_TRADING", bill("orb").got);
        play(gp, Activity.RESULT_CANCELED);
        waitFor(() -> first.got != null);
        // A cancelled Play flow maps to the generic billing failure.
        assertEquals("ERR_GOOGLE_BILLING_FAILURE", first.got);
    }

    /** Errors: Play's OK without purchase data fails with its dialog, and a new purchase can start. */
    @Test
    public void playAnswerWithoutPurchaseDataFails() {
        start();
        store();
        Cb cb = bill("gem");
        ShadowActivity s = shadowOf(playFlow());
        // An OK result whose only extra is RESPONSE_CODE 0, so it carries no purchase data.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0));
        assertEquals("ERR_GOOGLE_BILLING_FAILURE", cb.got);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("Bad purchase data: no purchase data"));
        // Reaching orb's Play flow shows the failed purchase no longer counts as running.
        bill("orb");
        playFlow();
    }

    /** Errors: a bad signature fails without a notice to the server; a server's refusal gives SERVER_ERROR. */
    @Test
    public void googleBillingBadSignatureOrServerRefusal() throws Exception {
        start();
        store();
        // gem's data carries orb's signature, so verification fails.
        InAppBillingService.addOwned(json("gem"), sign(json("orb")));
        Cb bad = bill("gem");
        waitFor(() -> bad.got != null);
        assertEquals("ERR_GOOGLE_BILLING_FAILURE", bad.got);
        // The unverified purchase sent no notice to the server.
        assertTrue(server.requestsTo(FINISH).isEmpty());
        Cb refused = bill("orb");
        GooglePurchaseActivity gp = playFlow();
        // With md5Key changed, the server refuses the notice it still receives; this gives one
        // FINISH request and SERVER_ERROR.
        server.data.put("md5Key", "changed");
        InAppBillingService.setPendingPurchase(json("orb"), sign(json("orb")));
        play(gp, Activity.RESULT_OK);
        waitFor(() -> refused.got != null);
        assertEquals("SERVER_ERROR", refused.got);
        assertEquals(1, server.requestsTo(FINISH).size());
    }

    /**
     * Buys pid on server id 3. The callback is returned before any result arrives, so tests can
     * wait on got.
     */
    private static Cb bill(String pid) {
        Cb cb = new Cb();
        Gtv3.startGoogleBilling(3, pid, "info", cb);
        return cb;
    }

    private static void store() {
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = "com.android.vending";
        r.activityInfo.name = "Store";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Play counts as installed once a market URL resolves to com.android.vending.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo")), r);
    }

    /** Drains the started activities up to the next one of the class; null if none. */
    private static Intent next(Class<?> type) {
        // Reads the main activity's started-for-result queue; intents before the match are
        // consumed and lost.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(Gtv3.getMainActivity()).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(type.getName())) return r.intent;
        }
        return null;
    }

    private static GooglePurchaseActivity playFlow() {
        // The purchase activity starts only after asynchronous server calls, so this waits for its
        // intent before creating it.
        waitFor(() -> next(GooglePurchaseActivity.class) != null);
        return launchNext(GooglePurchaseActivity.class);
    }

    private static void play(GooglePurchaseActivity gp, int resultCode) {
        ShadowActivity s = shadowOf(gp);
        // Answers the activity's pending for-result request with the given code and the double's
        // buy-result intent.
        s.receiveResult(s.getNextStartedActivityForResult().intent, resultCode, InAppBillingService.buyResult());
    }

    private static String json(String sku) {
        // The token is "tok-" plus the sku, which is the token consumePurchase is later asked
        // about.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-" + sku + "\"}";
    }

    private String sign(String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, Base64-encoded, to match the googleKey published in
        // products().
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(s.sign());
    }
}
