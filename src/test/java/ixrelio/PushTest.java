/*
 * Covers push handling: FCM message logging, push registration through NotificationConnector and
 * RemoteNotification, saving an image to the media store, and the jpush activities. fcmLogs runs
 * one FCMNotification command and returns the Gtv3 log lines that message produced. The
 * registration tests read the requests the server received, because registration runs in the
 * background and the tests poll for them. The activity tests pass push objects under the empty
 * extra key and check whether the activity finishes and which notifications it posts.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obvator.androidsupport.notification.NotificationConnector;
import com.obvator.mobilesdk.sdk.medialibrary.MediaLibrary;
import com.obvator.mobilesdk.sdk.notification.RemoteNotification;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.data.b;
import cn.jpush.android.data.g;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;
import ixrelio.activity.BannerActivity;
import ixrelio.activity.GtWebView;
import ixrelio.activity.PermissionActivity;
import ixrelio.common.FCMNotification;

/** Push messages, push registration, the photo library and the push activities. */
public class PushTest extends SdkTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a message from "s1" with data k=v and the body "hi". The log is not cleared here, so
     * callers clear it first when earlier lines would get in the way.
     */
    private List<String> fcmLogs() {
        Robolectric.buildService(FCMNotification.class, new Intent().putExtra("from", "s1").putExtra("k", "v")
                .putExtra("gcm.notification.body", "hi")).create().startCommand(0, 1);
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Gtv3")) {
            // Only lines with these prefixes are kept, which covers both the long testing-mode
            // lines and the short production lines.
            if (i.msg.startsWith("FROM") || i.msg.startsWith("Message") || i.msg.startsWith("onMessage")) lines.add(i.msg);
        }
        return lines;
    }

    /** getFCMID gives the token; a message's sender, data and body are logged in testing mode. */
    @Test
    public void fcmTokenAndTestingLog() {
        start();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Gtv3.getFCMID());
        // In testing mode the lines include the sender, the data map and the body.
        assertEquals(List.of("FROM: s1", "Message data payload: {k=v}", "Message Notification body: hi"), fcmLogs());
    }

    /** Before the settings are read (the process started for the service alone), and in production,
     * a message logs only the short lines. */
    @Test
    public void fcmProductionLogsShortLines() {
        List<String> shortLines = List.of("onMessageReceived", "Message data payload", "Message Notification body");
        // The first call comes before start(), so the SDK has not yet read its settings, and only
        // the short lines are expected.
        assertEquals(shortLines, fcmLogs());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("gt.sdkMode", "production");
        start();
        // The log is cleared after start() so that only the second message's lines are compared.
        ShadowLog.clear();
        assertEquals(shortLines, fcmLogs());
    }

    /** TWPUSH subscribes with the logged-in uid and hash, then registers the answer as cid; GCM
     * registers as GOPUSH; clean cancels the notifications. */
    @Test
    public void notificationConnectorRegisters() throws Exception {
        // A full login comes first, so a logged-in uid ("u42") exists for the TWPUSH subscription.
        start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity banner = launchNext(BannerActivity.class);
        waitFor(banner::isFinishing);
        launchNext(PermissionActivity.class);
        callPage(launchNext(GtWebView.class), "loginDone", "0", "u42", "tok");
        // These fields become uid, sid, server and tag in the reg.ashx request.
        String json = "{\"userID\":\"u42\",\"sessionID\":\"s9\",\"server\":\"srv1\",\"tags\":\"t1\"}";
        NotificationConnector.init(app, NotificationConnector.TWPUSH);
        assertTrue(NotificationConnector.ReportNotificationID(app, json));
        // Registration runs in the background, so the test polls for the reg.ashx request.
        waitFor(() -> server.requestsTo("/reg.ashx").size() == 1);
        assertEquals("u42", new JSONObject(server.requestsTo("/Notification/Subscribe").get(0).body).get("uid"));
        Map<String, String> reg = server.requestsTo("/reg.ashx").get(0).params;
        // The cid "ch-u42" is the value that came back from the Subscribe call for this uid.
        assertEquals("u42 s9 ch-u42 TWPUSH t1 srv1", reg.get("uid") + " " + reg.get("sid") + " " + reg.get("cid")
                + " " + reg.get("pushtype") + " " + reg.get("tag") + " " + reg.get("server"));
        // The GCM path registers directly with pushtype GOPUSH; the Subscribe count staying at 1
        // shows it does not subscribe.
        NotificationConnector.init(app, NotificationConnector.GCM);
        NotificationConnector.ReportNotificationID(app, json);
        waitFor(() -> server.requestsTo("/reg.ashx").size() == 2);
        assertEquals("GOPUSH", server.requestsTo("/reg.ashx").get(1).params.get("pushtype"));
        assertEquals(1, server.requestsTo("/Notification/Subscribe").size());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // clean must cancel a notification that the test posted itself as well.
        nm.notify(7, new Notification());
        NotificationConnector.clean(app);
        assertEquals(0, shadowOf(nm).size());
    }

    /** member.ashx's ok, msg and tags reach the listener; a non-JSON or missing answer gives -1. */
    @Test
    public void remoteNotificationReports() {
        List<String> got = new ArrayList<>();
        // Every run sends the same registration, and the listener records ok, msg and tags joined
        // by "|".
        Runnable report = () -> RemoteNotification.reportNotificationID(app, "u42", "s9", "GCM", "c1", "srv1", "t1",
                (ok, msg, tags) -> got.add(ok + "|" + msg + "|" + tags));
        report.run();
        waitFor(() -> got.size() == 1);
        assertEquals("c1", server.requestsTo("/member.ashx").get(0).params.get("cid"));
        // A non-JSON answer gives ok -1 with null msg and tags.
        server.route("/member.ashx", (s, r) -> "<html>");
        report.run();
        waitFor(() -> got.size() == 2);
        // With the server stopped there is no answer at all, and the outcome is the same -1 entry.
        server.stop();
        report.run();
        waitFor(() -> got.size() == 3);
        assertEquals(List.of("1|registered u42 for GCM|t1", "-1|null|null", "-1|null|null"), got);
    }

    /** saveImageToPhotoLib inserts the image into the media store; a missing file throws. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImageToPhotoLib() throws Exception {
        File png = new File(app.getFilesDir(), "cat.png");
        // The image is taken from the classpath and copied into the app's files directory.
        Files.copy(getClass().getResourceAsStream("/res/drawable/cat.png"), png.toPath());
        MediaLibrary.saveImageToPhotoLib(app, png.getPath(), "Cat", "a cat");
        ShadowContentResolver cr = shadowOf(app.getContentResolver());
        // The image is inserted into the external images table under the title "Cat", and no
        // delete follows.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cr.getInsertStatements().get(0).getUri());
        assertEquals("Cat", cr.getInsertStatements().get(0).getContentValues().get(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(cr.getDeleteStatements().isEmpty());
        // A path that doesn't exist throws FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> MediaLibrary.saveImageToPhotoLib(app, "/no.png", "x", "y"));
    }

    private static <T extends Activity> ActivityController<T> push(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so whatever it does with
        // the intent has already happened.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** PushActivity posts a notification push and closes; a page push (data.g) finds no layout
     * under the empty name, logs it and closes; no push closes; a new intent is handled alike; back closes. */
    @Test
    public void pushActivityHandlesPushes() {
        // Both push objects go into the intent under the empty extra key. note has p set to 1 and
        // c_2 set to "m1"; page has c_2 set to "m2".
        b note = new b();
        note.p = 1;
        note.c_2 = "m1";
        g page = new g();
        page.c_2 = "m2";
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(push(PushActivity.class, new Intent().putExtra("", note)).get().isFinishing());
        assertEquals(1, shadowOf(nm).size());
        PushActivity shown = push(PushActivity.class, new Intent().putExtra("", page)).get();
        assertFalse(shown.isFinishing());
        // The page push closes only after the main looper has moved 500 ms forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shown.isFinishing());
        // The failed layout lookup is the most recent log entry under the empty tag, and it is an
        // error.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("").get(ShadowLog.getLogsForTag("").size() - 1).type);
        assertTrue(push(PushActivity.class, new Intent()).get().isFinishing());
        ActivityController<PushActivity> again = push(PushActivity.class, new Intent().putExtra("", page));
        // With c_2 set to "m3", the new intent's push adds a second notification, giving a count
        // of 2.
        note.c_2 = "m3";
        assertTrue(again.newIntent(new Intent().putExtra("", note)).get().isFinishing());
        assertEquals(2, shadowOf(nm).size());
        PushActivity back = push(PushActivity.class, new Intent().putExtra("", page)).get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    /** PopWinActivity broadcasts a clicked notification; a page push finds no layout and closes. */
    @Test
    public void popWinActivityHandlesPushes() {
        // A true value under the empty key makes the activity send the NOTIFICATION_OPENED
        // broadcast and finish.
        assertTrue(push(PopWinActivity.class, new Intent().putExtra("", true)).get().isFinishing());
        assertEquals("cn.jpush.android.intent.NOTIFICATION_OPENED", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Both a page push and an intent without a push finish the activity.
        assertTrue(push(PopWinActivity.class, new Intent().putExtra("", new g())).get().isFinishing());
        assertTrue(push(PopWinActivity.class, new Intent()).get().isFinishing());
    }
}
