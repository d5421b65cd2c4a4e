/*
 * Robolectric tests of SDK start-up: the manifest-setting checks, language selection, and
 * GtWebView's GET and POST pages. They judge results by log lines, server requests and Gtv3's
 * state. Most tests build SDKWork_aty or call start(), then follow the activities it starts with
 * next, which waits for an intent of the given class and creates that activity. PostShadow records
 * WebView.postUrl so a POSTed page can be inspected. Gtv3.initApp turning true marks the end of
 * initialization.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.obvator.androidsupport.SDKWork_aty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ixrelio.activity.BannerActivity;
import ixrelio.activity.GtWebView;
import ixrelio.activity.PermissionActivity;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.inf.StringCallback;

/** The settings' checks, the language chosen by the SDK or by the game, GtWebView's pages. */
public class InitTest extends SdkTestBase {
    /**
     * Base URL that the test server's pages are expected under.
     */
    private static final String LOGIN = "https://login-alpha.gameportal.example/";

    /** A wrong gt.sdkMode is logged as GtSetting says. */
    @Test
    public void wrongSdkModeIsLogged() {
        startWith("debug", "google_play");
        // The message must equal a whole log line exactly, as logged compares.
        assertTrue(logged("GtSetting Error: setMode is debug"));
    }

    /** An empty gt.gameChannel is logged as GtSetting says. */
    @Test
    public void emptyGameChannelIsLogged() {
        startWith("testing", "");
        assertTrue(logged("GtSetting Error: check gt.gameChannel in manifest !!"));
    }

    /** No game language fits ja-JP; the select-language page's choice ends initialization. */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void selectLanguagePageEndsInit() throws Exception {
        // ja-JP matches no game language, so start-up opens the select-language page instead of
        // finishing.
        Robolectric.buildActivity(SDKWork_aty.class).setup();
        GtWebView page = next(GtWebView.class);
        assertTrue(loadedUrl(page).startsWith(LOGIN + "selectLanguage.shtml?gamecode=shumen"));
        // Initialization waits for the page's answer.
        assertFalse(Gtv3.initApp);
        callPage(page, "SelectLanguage", "zh-TW", "ok");
        waitFor(() -> Gtv3.initApp);
        assertEquals("zh-TW", Gtv3.getLanguage());
        // The texts are fetched for the chosen language, so ok becomes 確定.
        assertEquals("確定", i18n.get(app(), TextId.ok));
    }

    /** A stored language choice skips the check. */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void storedLanguageSkipsCheck() {
        // commit writes synchronously, so the choice is stored before start() reads it.
        app().getSharedPreferences("Gtv3SDK", 0).edit().putString("LanguageSetting", "zh-TW").commit();
        start();
        // The language-check endpoint is never called.
        assertTrue(server.requestsTo("/checkLanguage.shtml").isEmpty());
        assertEquals("取消", i18n.get(app(), TextId.cancel));
    }

    /**
     * The game's language, checked before a later initialize, is used; initialize ends in its
     * callback once, and a language set afterwards fetches its texts again.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void gameLanguageBeforeInitialize() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<String>();
        StringCallback callback = language -> calls.add(language + " " + i18n.get(game, TextId.ok));
        int[] inits = {0};
        // Before initialize, setLanguage already resolves "en" and calls back once.
        Gtv3.setLanguage(game, "en", callback);
        waitFor(() -> calls.size() == 1);
        assertFalse(Gtv3.initApp);
        // initialize calls the language callback again when it ends, now with en-US and English
        // texts.
        Gtv3.initialize(game, "aes-key", "aes-iv", AES_EXTRA, () -> inits[0]++, callback);
        waitFor(() -> inits[0] == 1 && calls.size() == 2);
        assertEquals("en-US OK", calls.get(1));
        // A later setLanguage fetches the texts again without rerunning initialize, so inits stays
        // 1.
        Gtv3.setLanguage(game, "zh", callback);
        waitFor(() -> calls.size() == 3);
        assertEquals("zh-TW 確定", calls.get(2));
        assertEquals(1, inits[0]);
    }

    /** Pages by GET (login) and POST (APK billing); each result reaches its own task only. */
    @Test
    @Config(shadows = PostShadow.class)
    public void pagesAnswerTheirOwnTask() throws Exception {
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        start();
        // Start-up opens BannerActivity, then PermissionActivity, then the login page; next
        // consumes them in that order.
        launchNext(BannerActivity.class);
        next(PermissionActivity.class);
        GtWebView login = next(GtWebView.class);
        assertEquals("get", login.getIntent().getStringExtra("method"));
        assertEquals(LOGIN + "main/mobile/login_A.html?GameID=shumen&deviceID=&version=7", loadedUrl(login));
        int[] paid = {0};
        Gtv3.startGtBilling(5, "c1", "Hero", "info", () -> paid[0]++);
        GtWebView billing = next(GtWebView.class);
        Intent intent = billing.getIntent();
        assertEquals("post", intent.getStringExtra("method"));
        assertEquals(LOGIN + "mobile/apkBilling.shtml", intent.getStringExtra("url"));
        assertTrue(intent.getStringExtra("params").startsWith("gamecode=shumen&uid="));
        PostShadow web = Shadow.extract(billing.findViewById(R.id.webview));
        // postUrl received the billing url, with its params as the body.
        assertEquals(intent.getStringExtra("url") + "?" + intent.getStringExtra("params"), web.posted);
        // The login result must not reach the billing task, so paid stays 0 until the billing page
        // answers.
        callPage(login, "loginDone", "0", "u1", "t1");
        assertEquals("u1", SDKWork_aty.ixrelioUID);
        assertEquals(0, paid[0]);
        callPage(billing, "apkBillingResult", "0", "{\"cmid\":\"o1\",\"pid\":\"5\"}");
        assertEquals(1, paid[0]);
    }

    /** A promote-info answer other than "0" stops initialization before the init callback. */
    @Test
    public void promoteInfoErrorStopsInit() {
        // Any result other than "0" counts as an error.
        server.route("/m_get_promo_info.shtml", (srv, req) -> "{\"result\":\"2\",\"message\":\"closed\"}");
        Robolectric.buildActivity(SDKWork_aty.class).setup();
        waitFor(() -> logged("Error! ApiTaskPromoInfo onResponse: result is 2"));
        assertFalse(Gtv3.initApp);
        // The texts are never requested once promote info fails.
        assertTrue(server.requestsTo("/resourceLanguage.shtml").isEmpty());
    }

    /** A malformed texts answer still ends initialization, as an error result does. */
    @Test
    public void malformedTextsAnswerEndsInit() {
        // An answer that is not JSON at all.
        server.route("/resourceLanguage.shtml", (srv, req) -> "<html>");
        start();
        assertTrue(logged("initialize end"));
    }

    /** An unreachable server: ApiTask hands "" and initialization does not end. */
    @Test
    public void unreachableServerDoesNotEndInit() {
        // With the server stopped, every request fails.
        server.stop();
        Robolectric.buildActivity(SDKWork_aty.class).setup();
        // Nothing follows the colon: the empty string that ApiTask hands on.
        waitFor(() -> logged("ApiTaskCheckLanguage onResponse: "));
        assertFalse(Gtv3.initApp);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(item -> msg.equals(item.msg));
    }

    /**
     * Writes both settings into the manifest metadata, then starts the SDK. Any RuntimeException
     * from setup is ignored, since these tests check only the log.
     */
    private static void startWith(String mode, String channel) {
        Bundle meta = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        meta.putString("gt.sdkMode", mode);
        meta.putString("gt.gameChannel", channel);
        try {
            Robolectric.buildActivity(SDKWork_aty.class).setup();
        } catch (RuntimeException firstCommit) {
        }
    }

    /** Records WebView.postUrl, which ShadowWebView leaves to a provider that drops it. */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * The last URL and body given to postUrl, joined with "?" as in a GET.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // The body is decoded as UTF-8 text.
            posted = url + "?" + new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Waits for the next started activity of the class and creates it. */
    private static <T extends Activity> T next(Class<T> type) {
        // A one-element array so the lambda can set it.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the queue until a match, losing intents of other classes before it; the loop
            // stops at the match, so later intents stay queued.
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // Built with the found intent, so the activity sees its extras.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }
}
