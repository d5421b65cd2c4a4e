/*
 * Base of all SDK tests, run by Robolectric. Before each test it starts a new GameServer whose
 * md5Key matches the start intent's aesExtra, and the first time through it records the static
 * fields of the SDK and library classes. After each test it stops the server and writes those
 * fields back: plain values are set again, and containers are refilled with their first content.
 * start() must come first; launchNext, callPage and loadedUrl then follow the activities it leads
 * to. waitFor keeps the main looper moving while the background threads and the server work.
 */
package ixrelio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obvator.androidsupport.SDKWork_aty;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import ixrelio.activity.GtWebView;
import ixrelio.common.AppStatusManager;
import ixrelio.gtlib.R;

/**
 * Runs each test against a fresh game-server stand-in and with the static state of the SDK and the
 * stand-ins as it was when their classes loaded (Robolectric keeps statics between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The same value is given to the server as md5Key and passed to the SDK as aesExtra, so the
     * two agree.
     */
    protected static final String AES_EXTRA = "md5-key-of-game";
    /**
     * Class-file directories under the output root whose classes have their static fields recorded
     * and reset.
     */
    private static final String[] PACKAGES = {"ixrelio", "com/obvator", "com/facebook", "com/google",
            "com/appsflyer", "com/gameanalytics", "com/android/vending", "cn/jpush"};
    /**
     * Taken once for the whole run and shared by all tests, keyed by the field.
     */
    private static Map<Field, Object> initial;

    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        // The snapshot is made at the first setup, before any test has run SDK code.
        if (initial == null) initial = snapshot();
        // The log is cleared so log checks see only this test's lines.
        ShadowLog.clear();
        server = new GameServer().start();
        server.data.put("md5Key", AES_EXTRA);
    }

    @After
    public void resetState() throws Exception {
        server.stop();
        AppStatusManager.getInstance().setAppStatus(-1);
        for (Map.Entry<Field, Object> e : initial.entrySet()) {
            Field f = e.getKey();
            Object value = e.getValue();
            // Non-final fields get back their first value; for a container that is the first
            // container object itself. Final container fields cannot be set, so only their content
            // is restored.
            if (!Modifier.isFinal(f.getModifiers())) f.set(null, value instanceof Copy ? ((Copy) value).of : value);
            try {
                // Containers that can't be changed throw UnsupportedOperationException on clear.
                if (value instanceof Copy) ((Copy) value).restore();
            } catch (UnsupportedOperationException fixed) {
                // an unchangeable container stays as it is
            }
        }
    }

    /** Starts the SDK from its start activity, as Android would, and waits for initialization. */
    protected SDKWork_aty start() {
        // Carries the AES key, IV and extra that start() passes to SDKWork_aty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWork_aty.class)
                .putExtra("aesKey", "aes-key").putExtra("aesIv", "aes-iv").putExtra("aesExtra", AES_EXTRA);
        SDKWork_aty activity = Robolectric.buildActivity(SDKWork_aty.class, intent).setup().get();
        // The test waits until Gtv3.initApp is true, the point at which initialization counts as
        // done.
        waitFor(() -> Gtv3.initApp);
        return activity;
    }

    /** Runs the main looper until the condition holds, while background tasks and the server work. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 seconds. The looper is idled before each check, so the condition sees
        // the work posted so far. The 10 ms sleep gives background threads and the server time to
        // make progress.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates the next started activity of the class, skipping other started ones. */
    protected static <T extends Activity> T launchNext(Class<T> type) {
        Intent intent;
        do {
            // Non-matching intents are taken off the queue and lost, so an intent the caller still
            // needs must be read first.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no started " + type.getSimpleName(), intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Plays the page: calls the page's callbackApp interface as its script would. */
    protected static void callPage(GtWebView page, String method, String... args) throws Exception {
        // The object registered under "callbackApp" is found, and the method is looked up with one
        // String parameter per argument; for example, loginDone with three arguments becomes
        // loginDone(String, String, String).
        Object js = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("callbackApp");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(method, types);
        // setAccessible makes the call work even when the interface class or the method is not
        // public.
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
        // Idling runs what the page method posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String loadedUrl(GtWebView page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static Map<Field, Object> snapshot() throws Exception {
        Map<Field, Object> values = new HashMap<Field, Object>();
        ClassLoader loader = SdkTestBase.class.getClassLoader();
        // Gtv3.class sits in the ixrelio directory, so two getParentFile calls lead to the root of
        // the class output.
        File root = new File(Gtv3.class.getResource("Gtv3.class").toURI()).getParentFile().getParentFile();
        List<String> names = new ArrayList<String>();
        for (String p : PACKAGES) collect(new File(root, p), p.replace('/', '.'), names);
        for (String name : names) {
            // Initializing the class runs its static initializers, so the recorded values are the
            // ones set at load time.
            Class<?> type = Class.forName(name, true, loader);
            for (Field f : type.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) || f.isSynthetic()) continue;
                f.setAccessible(true);
                Object value = f.get(null);
                // Containers are recorded even when final, because their content can still be
                // refilled. Other final fields are skipped because they can't be set back.
                if (value instanceof Map || value instanceof Collection) values.put(f, new Copy(value));
                else if (!Modifier.isFinal(mod)) values.put(f, value);
            }
        }
        return values;
    }

    /** A container held by a static field, with the content it had at first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class Copy {
        // of is the container itself, and content is a shallow copy made when the snapshot was
        // taken.
        final Object of;
        final Object content;

        Copy(Object of) {
            this.of = of;
            content = of instanceof Map ? new HashMap((Map) of) : new ArrayList((Collection) of);
        }

        // The container is refilled in place, so every reference to it sees the first content
        // again.
        void restore() {
            if (of instanceof Map) {
                ((Map) of).clear();
                ((Map) of).putAll((Map) content);
            } else {
                ((Collection) of).clear();
                ((Collection) of).addAll((Collection) content);
            }
        }
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing directory. ixrelio.gtlib and everything below it is
        // skipped.
        if (files == null || pkg.equals("ixrelio.gtlib")) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, pkg + "." + f.getName(), names);
            else if (f.getName().endsWith(".class")) names.add(pkg + "." + f.getName().replace(".class", ""));
        }
    }
}
