/*
 * Robolectric tests of the Facebook community page, sharing, customer service, rating and shared
 * GtWebView behaviour, all reached through Gtv3. Page actions are simulated through the page's
 * script bridge with callPage, and loadedUrl reads what the page last loaded. Each step checks
 * both the intent the page started and the javascript result it wrote back. backs counts
 * press-back callbacks in the community and service tests.
 */
package ixrelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import ixrelio.activity.FBActivity;
import ixrelio.activity.GtWebView;
import ixrelio.gtlib.R;

/** The Facebook community, sharing, customer service and rating. */
public class CommunityTest extends SdkTestBase {
    /**
     * An array so lambdas can increment it; JUnit builds a new instance per test, so it starts at
     * 0 each time.
     */
    private final int[] backs = {0};

    private Intent nextStarted() {
        // Each call consumes one intent from the application's started queue, so checks must
        // follow the order in which the page starts activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Completes one Facebook round. It creates the next FBActivity and answers its request with OK
     * and the given extras, or with CANCELED when answer is null. It returns the request for
     * checking.
     */
    private Intent playFacebook(Intent answer) {
        FBActivity fb = launchNext(FBActivity.class);
        IntentForResult asked = shadowOf(fb).getNextStartedActivityForResult();
        shadowOf(fb).receiveResult(asked.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return asked.intent;
    }

    /**
     * Presses a button on the newest dialog, then idles the main looper so the click's posted work
     * runs before the next assertion.
     */
    private static void click(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GtWebView servicePage(int livemode) {
        // The callback is set before opening, so the page's back actions are counted in backs.
        Gtv3.setPressBackCallback(() -> backs[0]++);
        Gtv3.openCustomService(livemode);
        return launchNext(GtWebView.class);
    }

    /** openFBCommunity logs in to the game's Facebook app, opens the page; its fbComm calls like, share, invite, close. */
    @Test
    public void communityPageAndItsActions() throws Exception {
        start();
        Gtv3.loginWithServerId("role1", 12);
        Gtv3.customShareMessage("Come play");
        Gtv3.openFBCommunity(() -> backs[0]++);
        Intent login = playFacebook(new Intent().putExtra("access_token", "fbtok").putExtra("user_id", "u1"));
        assertTrue(Arrays.asList(login.getStringArrayExtra("scope")).contains("user_friends"));
        GtWebView page = launchNext(GtWebView.class);
        // The URL carries the server, the role and the Facebook token; likedFans is false until
        // the fan page has been visited.
        String url = loadedUrl(page);
        assertTrue(url, url.contains("fbComm_A.html?") && url.contains("serverId=12") && url.contains("roleId=role1")
                && url.contains("token=fbtok") && url.contains("likedFans=false"));

        callPage(page, "fbComm", "GotoLike", "");
        // Without the Facebook app, the fan page opens as a web page given in the url extra.
        assertEquals("https://www.facebook.com/gtfans", nextStarted().getStringExtra("url"));
        PackageInfo fbApp = new PackageInfo();
        fbApp.packageName = "com.facebook.katana";
        shadowOf(page.getPackageManager()).installPackage(fbApp);
        callPage(page, "fbComm", "GotoLike", "");
        assertEquals(Uri.parse("fb://page/gtfans"), nextStarted().getData());

        callPage(page, "fbComm", "GotoShare", "hello");
        assertEquals("hello", playFacebook(new Intent().putExtra("id", "post1")).getStringExtra("message"));
        // Result 0 with the post id is written back to the page as shareResult.
        assertEquals("javascript:shareResult('0',\"post1\")", loadedUrl(page));
        callPage(page, "fbComm", "GotoShare", "again");
        playFacebook(null);
        // A cancelled Facebook dialog writes result 1 and "cancel".
        assertEquals("javascript:shareResult('1',\"cancel\")", loadedUrl(page));

        callPage(page, "fbComm", "OtherShare", "");
        // The chooser wraps the send intent in EXTRA_INTENT. Its text is the custom share message
        // because OtherShare passed an empty one.
        Intent sheet = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come play", sheet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("javascript:shareResult('0',\"Come play\")", loadedUrl(page));

        callPage(page, "fbComm", "GotoInvite", "");
        // Invites send the custom share message too.
        assertEquals("Come play", playFacebook(new Intent().putExtra("id", "req1")).getStringExtra("message"));
        assertEquals("javascript:inviteResult('0',\"req1\")", loadedUrl(page));

        callPage(page, "fbComm", "E017", "");
        // E017 closes the page and fires openFBCommunity's callback once.
        assertTrue(page.isFinishing());
        assertEquals(1, backs[0]);
        Gtv3.openFBCommunity(() -> { });
        // After GotoLike, a reopened community reports likedFans=true.
        assertTrue(loadedUrl(launchNext(GtWebView.class)).contains("likedFans=true"));
    }

    /** openCustomService opens the service page; its pressBack and the back key fire the press-back callback. */
    @Test
    public void customServicePressBack() throws Exception {
        start();
        Gtv3.loginWithServerId("role1", 12);
        GtWebView page = servicePage(3);
        String url = loadedUrl(page);
        // livemode reaches the page URL unchanged.
        assertTrue(url, url.contains("sdkService.shtml?") && url.contains("serverId=12") && url.contains("livemode=3"));
        callPage(page, "pressBack");
        assertTrue(page.isFinishing());
        page = servicePage(3);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full down-and-up pair of the back key closes the page as pressBack did.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // One count from each page.
        assertEquals(2, backs[0]);
    }

    /** askRateApp: "rate" opens the store app, else the web page; "no" then "yes" opens customer service. */
    @Test
    public void rateApp() {
        start();
        // With checkActivities on, starting an intent that nothing resolves throws, so only URLs
        // registered through handle can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web URL resolves, so the market attempt fails and the https page opens.
        handle("https://play.google.com/store/apps/details?id=ixrelio.gtlib");
        Gtv3.askRateApp();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https", nextStarted().getScheme());
        // Once market URLs resolve too, the store app is used.
        handle("market://details?id=ixrelio.gtlib");
        Gtv3.askRateApp();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market", nextStarted().getScheme());
        Gtv3.loginWithServerId("role1", 12);
        Gtv3.askRateApp();
        // Declining to rate leads to a second dialog, whose positive button opens the
        // customer-service page.
        click(DialogInterface.BUTTON_NEGATIVE);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(loadedUrl(launchNext(GtWebView.class)).contains("sdkService.shtml?"));
    }

    private static void handle(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Any names serve; the resolver only needs an entry for this exact URL.
        info.activityInfo.packageName = info.activityInfo.name = "store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /** A page's Open starts the other app; a link to another host opens outside; its file input gets the
     * chosen file; an SSL error is shown and refused, whichever button. */
    @Test
    public void pageOpensAppFileAndRefusesSslError() throws Exception {
        start();
        GtWebView page = servicePage(0);
        callPage(page, "Open", "com.other.game", "othergame");
        assertEquals(Uri.parse("othergame://com.other.game"), nextStarted().getData());

        WebView wv = page.findViewById(R.id.webview);
        String own = "https://login-alpha.gameportal.example/mobile/faq.shtml";
        // A URL on the login host is kept inside the WebView, and the method returns true.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, own));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://other.example/page");
        // The outside link did not replace the page: the last loaded URL is still own, and the
        // link went out as a VIEW intent.
        assertEquals(own, loadedUrl(page));
        assertEquals(Uri.parse("https://other.example/page"), nextStarted().getData());
        Uri[][] chosen = {null};
        // The file-chooser callback receives the Uri array built from the chooser activity's
        // result.
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> chosen[0] = v, null);
        IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) asked.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://files/photo.png");
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        StringBuilder did = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { did.append("proceed "); }
            public void cancel() { did.append("cancel"); }
        };
        shadowOf(wv).getWebViewClient().onReceivedSslError(wv, handler, null);
        // Nothing is decided until the dialog is answered.
        assertEquals("", did.toString());
        click(DialogInterface.BUTTON_POSITIVE);
        shadowOf(wv).getWebViewClient().onReceivedSslError(wv, handler, null);
        click(DialogInterface.BUTTON_NEGATIVE);
        // Both the positive and the negative button cancel; proceed is never called.
        assertEquals("cancelcancel", did.toString());
    }
}
