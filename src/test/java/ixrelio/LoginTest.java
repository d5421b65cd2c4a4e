/*
 * Runs the SDK's login paths under Robolectric, with canned server answers put into server.data
 * before start(). startLogin hands Gtv3 a LoginEnd callback that writes either "uid token" or the
 * error name into out, so each test checks the whole result as a string such as "[u1 tk1]". The
 * tests then walk the started activities in the order the SDK starts them (banner, permission, web
 * page) using launchNext, and they drive the page with callPage. Facebook and Play Games sign-in
 * are checked by handing results to the activities that were started for them. The update check
 * and the channel setting are also checked, with static state reset between tests by the base
 * class.
 */
package ixrelio;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static ixrelio.GtCallback.Error.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.obvator.androidsupport.SDKWork_aty;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ixrelio.activity.*;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;

/** Login, Facebook login, Google Play Games sign-in and the update check. */
public class LoginTest extends SdkTestBase {
    /**
     * Intent action of the Play Games sign-in screen, used by started() to find that intent among
     * the started activities.
     */
    private static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds one entry for each LoginEnd call, in call order, so a second or missing callback shows
     * up in the toString comparison.
     */
    private final List<String> out = new ArrayList<String>();

    private void startLogin() {
        // The storage permission is granted before each login, so the permission step that follows
        // needs no answer from the test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gtv3.startLogin(new GtCallback.LoginEnd() {
            public void success(String uid, String token) { out.add(uid + " " + token); }
            public void error(GtCallback.Error e) { out.add(e.name()); }
        });
    }

    /**
     * Brings a fresh login up to its web page. The test waits for the banner to finish because
     * launchNext fails when the next activity has not yet been started.
     */
    private GtWebView loginPage() {
        startLogin();
        BannerActivity banner = launchNext(BannerActivity.class);
        waitFor(banner::isFinishing);
        launchNext(PermissionActivity.class);
        return launchNext(GtWebView.class);
    }

    /**
     * Takes started intents off the queue, throwing away the ones that don't match, until one has
     * the given action. If none is queued, i becomes null and the loop ends in a
     * NullPointerException.
     */
    private static Intent started(String action) {
        Intent i;
        do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!action.equals(i.getAction()));
        return i;
    }

    /**
     * Empties the whole queue of started intents. Implicit intents have no component and are
     * compared as "", so they never match the class name.
     */
    private void assertNoneStarted(Class<?> type) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertNotEquals(type.getName(), i.getComponent() == null ? "" : i.getComponent().getClassName());
    }

    private static void click(View v) {
        v.performClick();
        // Idling the main looper runs the handlers posted by the click before the caller makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Banner (link, hidden today), login page, loginDone("0") stores the user, tells analytics, succeeds. */
    @Test
    public void loginShowsBannerThenLoginPage() throws Exception {
        // The banner answer carries both an image and a link, so the test can check that the image
        // is drawn and that a click opens the link.
        server.data.put("banner", new JSONObject().put("image", "https://login-alpha.gameportal.example/banner.png")
                .put("link", "https://news.example/ev"));
        start();
        startLogin();
        BannerActivity banner = launchNext(BannerActivity.class);
        // The image view only appears after the banner image has loaded in the background, so the
        // test polls for it.
        waitFor(() -> banner.findViewById(R.id.gt_banner_image) != null);
        ImageView image = banner.findViewById(R.id.gt_banner_image);
        assertNotNull(image.getDrawable());
        click(image);
        // Clicking the image starts an ACTION_VIEW intent whose data is the banner's link.
        assertEquals("https://news.example/ev", started(Intent.ACTION_VIEW).getDataString());
        click(banner.findViewById(R.id.gt_banner_hide_today));
        assertTrue(banner.isFinishing());
        launchNext(PermissionActivity.class);
        GtWebView page = launchNext(GtWebView.class);
        // Only the page path and the GameID parameter are checked; the host part and any later
        // parameters are left open.
        assertTrue(loadedUrl(page).contains(".example/main/mobile/login_A.html?GameID=shumen&"));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        callPage(page, "loginDone", "0", "u1", "tk1");
        assertEquals("[u1 tk1]", out.toString());
        assertEquals("u1", UserInfo.getUserId());
        assertTrue(ShadowLog.getLogsForTag("FacebookAppEvents").stream().anyMatch(l -> l.msg.contains("LoginComplete")));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // A second login after "hide today": the banner finishes at once, and the server has still
        // been asked for the banner only once, so the choice skips both the fetch and the display.
        startLogin();
        assertTrue(launchNext(BannerActivity.class).isFinishing());
        assertEquals(1, server.requestsTo("/getSDKBanner.shtml").size());
        assertNotNull(launchNext(PermissionActivity.class));
    }

    /** A login result other than "0" shows login_fail and reports SERVER_ERROR. */
    @Test
    public void loginResultNotZeroFails() throws Exception {
        start();
        // Result code "1" with empty uid and token ends the login with SERVER_ERROR and the
        // login_fail dialog.
        callPage(loginPage(), "loginDone", "1", "", "");
        assertEquals("[SERVER_ERROR]", out.toString());
        assertEquals(i18n.get(app, TextId.login_fail), dialogMessage());
    }

    /** fbLogin(appId) -> Facebook's login (a second Facebook action meanwhile is refused) -> Facebook login page -> loginDone. */
    @Test
    public void facebookLoginFromLoginPage() throws Exception {
        start();
        // fbLogin with app id "555" opens FBActivity, which starts the Facebook login intent with
        // app_id "555".
        callPage(loginPage(), "fbLogin", "555");
        FBActivity fb = launchNext(FBActivity.class);
        Intent facebook = started(LoginManager.ACTION);
        assertEquals("555", facebook.getStringExtra("app_id"));
        // Asking for the community page while the Facebook login is still open must not start a
        // second FBActivity.
        Gtv3.openFBCommunity(() -> { });
        assertNoneStarted(FBActivity.class);
        // The token and user id from Facebook are placed into the query of the fbLogin_A page, as
        // the URL check below shows.
        shadowOf(fb).receiveResult(facebook, RESULT_OK, new Intent().putExtra("access_token", "fbtok").putExtra("user_id", "fbu"));
        GtWebView page = launchNext(GtWebView.class);
        assertTrue(loadedUrl(page).contains(".example/main/mobile/fbLogin_A.html?GameID=shumen&token=fbtok&userId=fbu&"));
        callPage(page, "loginDone", "0", "u2", "tk2");
        assertEquals("[u2 tk2]", out.toString());
    }

    /** Facebook cancel and errors end login with the matching error and dialog. */
    @Test
    public void facebookCancelAndErrorsEndLogin() throws Exception {
        // Each row holds the result code, the extra's key and value, the expected error, and the
        // dialog's text id. For example, RESULT_OK with only an access_token (no user_id) gives
        // GET_FB_UID_FAIL.
        Object[][] cases = {
                {RESULT_CANCELED, "none", "", FB_USER_CANCEL, TextId.fb_cancel},
                {RESULT_OK, "error", "declined_permissions", FB_NO_PERMISSION, TextId.login_fail_no_permission},
                {RESULT_OK, "access_token", "fbtok", GET_FB_UID_FAIL, TextId.login_fail_fb_error},
                {RESULT_OK, "error", "network down", FB_RETURN_ERROR, TextId.fb_return_error}};
        start();
        for (Object[] c : cases) {
            // Each case ends its login, so out is cleared and a new login page is opened for the
            // next row.
            out.clear();
            callPage(loginPage(), "fbLogin", "555");
            FBActivity fb = launchNext(FBActivity.class);
            shadowOf(fb).receiveResult(started(LoginManager.ACTION), (Integer) c[0], new Intent().putExtra((String) c[1], (String) c[2]));
            assertEquals("[" + c[3] + "]", out.toString());
            assertEquals(i18n.get(app, (String) c[4]), dialogMessage());
        }
    }

    /** google_play signs in to Play Games (why-dialog and retry on refusal); logout signs out. */
    @Test
    public void googlePlayGamesSignInAndOut() {
        start();
        // With the default channel, start() launches GoogleGameActivity, which starts the sign-in
        // intent.
        GoogleGameActivity g = launchNext(GoogleGameActivity.class);
        shadowOf(g).receiveResult(started(SIGN_IN), RESULT_CANCELED, null);
        assertEquals(i18n.get(app, TextId.gt_sign_in_google_why), dialogMessage());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(g).receiveResult(started(SIGN_IN), RESULT_OK, new Intent().putExtra("account", "p1"));
        assertTrue(g.isFinishing());
        // The id of the signed-in account comes from the "account" extra of the result.
        assertEquals("p1", GoogleSignIn.getLastSignedInAccount(app).getId());
        Gtv3.logout();
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    /** On ixrelio_official neither initialize nor logout touches Play Games. */
    @Test
    public void noPlayGamesOnOfficialChannel() {
        // The channel is written into the manifest metadata before start(), so initialization
        // reads ixrelio_official.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("gt.gameChannel", "ixrelio_official");
        start();
        Gtv3.logout();
        assertNoneStarted(GoogleGameActivity.class);
        // Play Games is judged untouched when no GoogleGameActivity was started and nothing was
        // logged under the GoogleSignIn tag.
        assertTrue(ShadowLog.getLogsForTag("GoogleSignIn").isEmpty());
    }

    /** A newer server version: checkUpdate and the check after login offer the store page. */
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        ((JSONObject) server.data.get("promoteInfo")).put("Update", new JSONObject().put("version", 8).put("force", "false"));
        // The server answers version 8 with force "false", which gives the recommend dialog rather
        // than a forced one.
        SDKWork_aty game = start();
        Gtv3.checkUpdate(game);
        assertEquals(i18n.get(app, TextId.update_recommend_msg), dialogMessage());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        // Accepting the offer opens the app's store page through a market: URI.
        assertEquals("market://details?id=ixrelio.gtlib", started(Intent.ACTION_VIEW).getDataString());
        // A successful login checks for an update again, so a new dialog with the same message
        // replaces the earlier offer.
        callPage(loginPage(), "loginDone", "0", "u1", "tk1");
        assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(i18n.get(app, TextId.update_recommend_msg), dialogMessage());
    }
}
