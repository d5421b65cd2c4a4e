/*
 * Tests the floating menu, permission requests and the screenshot against canned server data.
 * startWithMenu turns FtMenu on in promoteInfo before start(), so initialization fetches the menu
 * list and its icons in the background. Icon routes held back by a CountDownLatch let a test call
 * setFloatingMenuVisible before the icon arrives. The tests then check how that earlier request is
 * carried out once the icons are in. The floating button is found as a child of the activity's
 * content view. Dialog answers are given through the latest AlertDialog, and one looper pass runs
 * what the answer posts.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ixrelio.activity.GtWebView;
import ixrelio.activity.MenuActivity;
import ixrelio.activity.PermissionActivity;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;

/** Floating menu, permissions, screenshot. */
public class MenuTest extends SdkTestBase {

    /**
     * FtMenu has to be enabled before start(); otherwise nothing is fetched, as
     * disabledMenuFetchesNothing shows.
     */
    private Activity startWithMenu() throws Exception {
        ((JSONObject) server.data.get("promoteInfo")).put("FtMenu", new JSONObject().put("enable", "true"));
        return start();
    }

    private static ViewGroup content(Activity a) {
        return (ViewGroup) a.findViewById(android.R.id.content);
    }

    /**
     * Presses a button of the dialog shown most recently. waitFor with a condition that is always
     * true runs exactly one main-looper pass.
     */
    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        waitFor(() -> true);
    }

    /** Asked for before its icon arrives, the option-0 button shows; its menu opens an item's link; hiding asks. */
    @Test
    public void floatingMenu() throws Exception {
        // Items with option 0, 1 and 2. Option 0 becomes the floating button and the others fill
        // the menu list, which is why the list count is 2.
        JSONArray items = new JSONArray();
        for (int n = 0; n < 3; n++) {
            items.put(new JSONObject().put("option", n).put("icon", "http://localhost:82/menu_icon/" + n + ".png")
                    .put("title", "t" + n).put("link", "https://localhost/menuPage.shtml?item=" + n));
        }
        server.data.put("ftMenu", items);
        // Until countDown is called, the route for icon 0 blocks for up to ten seconds, which
        // keeps the icon from arriving before the visibility request.
        CountDownLatch gate = new CountDownLatch(1);
        // The path is relative to the working directory, so the test must run from the module
        // root.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/cat.png").toPath());
        server.route("/menu_icon/0.png", (s, r) -> {
            gate.await(10, TimeUnit.SECONDS);
            return png;
        });
        Activity main = startWithMenu();
        Gtv3.setFloatingMenuVisible(true);
        // The button isn't built yet because its icon is still held back.
        assertEquals(0, content(main).getChildCount());
        gate.countDown();
        waitFor(() -> content(main).getChildCount() == 1);
        ImageView button = (ImageView) content(main).getChildAt(0);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button shows the downloaded icon, here at a width of 64 pixels.
        assertEquals(64, ((BitmapDrawable) button.getDrawable()).getBitmap().getWidth());

        button.performClick();
        ListView list = launchNext(MenuActivity.class).findViewById(R.id.gt_menu_list);
        assertEquals(2, list.getAdapter().getCount());
        // List position 1 is the second list entry, option 2, so its link ends in item=2.
        shadowOf(list).performItemClick(1);
        assertEquals("https://localhost/menuPage.shtml?item=2", loadedUrl(launchNext(GtWebView.class)));

        // Hiding asks for confirmation first; the button stays visible until the positive answer.
        Gtv3.setFloatingMenuVisible(false);
        waitFor(() -> true);
        assertEquals(View.VISIBLE, button.getVisibility());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, button.getVisibility());
    }

    /** Starts with a one-item menu and asks for the button's visibility before the item's icon arrives. */
    private Activity askBeforeIcon(int option, boolean visible) throws Exception {
        server.data.put("ftMenu", new JSONArray().put(new JSONObject().put("option", option)
                .put("icon", "http://localhost:82/menu_icon/gated.png")));
        CountDownLatch gate = new CountDownLatch(1);
        // After the gate opens the route answers "not a png", so decoding the icon fails; on a
        // timeout it answers null.
        server.route("/menu_icon/gated.png", (s, r) -> gate.await(10, TimeUnit.SECONDS) ? "not a png" : null);
        Activity main = startWithMenu();
        // The visibility is set before the gate opens, so the request is made while the icon is
        // still on its way.
        Gtv3.setFloatingMenuVisible(visible);
        gate.countDown();
        return main;
    }

    /** Hidden before its icon arrives, the option-0 button is built hidden. */
    @Test
    public void hideBeforeIconKeepsButtonHidden() throws Exception {
        Activity main = askBeforeIcon(0, false);
        waitFor(() -> content(main).getChildCount() == 1);
        assertEquals(View.GONE, content(main).getChildAt(0).getVisibility());
    }

    /** Without an option-0 item, a request replayed after the icons builds the menu and no button. */
    @Test
    public void menuWithoutMainButton() throws Exception {
        Activity main = askBeforeIcon(1, true);
        // "set Menu visible" is logged twice: once when asked, and once when the request is
        // replayed after the icons have arrived.
        waitFor(() -> ShadowLog.getLogsForTag("Gtv3").stream().filter(l -> l.msg.equals("set Menu visible")).count() == 2);
        assertEquals(0, content(main).getChildCount());
    }

    /** A disabled menu fetches nothing and shows nothing. */
    @Test
    public void disabledMenuFetchesNothing() {
        // promoteInfo is left without FtMenu here.
        Activity main = start();
        Gtv3.setFloatingMenuVisible(true);
        waitFor(() -> true);
        assertTrue(server.requestsTo("/getFtMenu.shtml").isEmpty());
        assertEquals(0, content(main).getChildCount());
    }

    /** An icon that fails to download still gives the button. */
    @Test
    public void failedIconStillShowsButton() throws Exception {
        // No route serves this URL, so the icon download fails, and the button must appear anyway.
        server.data.put("ftMenu", new JSONArray().put(new JSONObject().put("option", 0).put("icon", "https://localhost/none.png")));
        Activity main = startWithMenu();
        Gtv3.setFloatingMenuVisible(true);
        waitFor(() -> content(main).getChildCount() == 1);
    }

    /** Granted -> granted(); denied -> rationale, cancel -> denied(); "don't ask again" adds the settings text. */
    @Test
    public void askPermission() throws Exception {
        Activity main = start();
        StringBuilder log = new StringBuilder();
        GtCallback.PermissionResult result = new GtCallback.PermissionResult() {
            public String getRationale() { return "why"; }
            public void granted() { log.append("granted;"); }
            public void denied() { log.append("denied;"); }
        };
        // With the permission already granted, PermissionActivity finishes at once and only
        // granted() is called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Gtv3.askPermission(main, Manifest.permission.CAMERA, result);
        assertTrue(launchNext(PermissionActivity.class).isFinishing());
        assertEquals("granted;", log.toString());

        String p = Manifest.permission.READ_CONTACTS;
        // true makes the system offer the rationale, and the dialog shows "why" alone. false
        // stands for "don't ask again", and the settings text is appended after a newline.
        for (boolean again : new boolean[]{true, false}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, again);
            Gtv3.askPermission(main, p, result);
            PermissionActivity pa = launchNext(PermissionActivity.class);
            // The denial is answered with the request code that PermissionActivity actually used.
            int code = shadowOf(pa).getLastRequestedPermission().requestCode;
            pa.onRequestPermissionsResult(code, new String[]{p}, new int[]{PackageManager.PERMISSION_DENIED});
            waitFor(() -> true);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(again ? "why" : "why\n" + i18n.get(main, TextId.permission_setting_msg),
                    shadowOf(d).getMessage().toString());
            // Cancelling the rationale calls denied() and finishes the activity, once in each
            // round, giving two "denied;" entries.
            click(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(pa.isFinishing());
        }
        assertEquals("granted;denied;denied;", log.toString());
    }

    /** The screenshot is written as test.jpg with the placeholder image at (w-256, h-256). */
    @Test
    public void screenShot() {
        Activity main = start();
        File file = new File(Environment.getExternalStorageDirectory(), "test.jpg");
        // The file is decoded right after the call, so the picture is written before ScreenShot
        // returns.
        Gtv3.ScreenShot();
        Bitmap shot = BitmapFactory.decodeFile(file.getPath());
        int w = main.getWindowManager().getDefaultDisplay().getWidth();
        int h = main.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals(w, shot.getWidth());
        // The sampled point lies 32 right and 40 down inside the image placed at (w-256, h-256).
        // Each colour channel must be within 16 of the expected value.
        int px = shot.getPixel(w - 256 + 32, h - 256 + 40);
        assertTrue(Integer.toHexString(px), Math.abs(((px >> 16) & 0xff) - 0xff) < 16
                && Math.abs(((px >> 8) & 0xff) - 0x8c) < 16 && (px & 0xff) < 16);
    }
}
