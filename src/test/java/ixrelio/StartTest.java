/*
 * Runs the shared start() once under Robolectric, prints the log it captured to standard output,
 * then checks the state start() left behind: the test flag, the Facebook app id, the text for
 * TextId.ok and the language in use.
 */
package ixrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ixrelio.common.GtSetting;
import ixrelio.common.TextId;
import ixrelio.common.i18n;

/**
 * The start initializes the SDK through the server stand-in. Run alone, it is the README's
 * start of the SDK: `mvn -B test -Dtest=StartTest` prints what the start logged.
 */
public class StartTest extends SdkTestBase {

    @Test
    public void startInitializesAndLogsIn() {
        start();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log.INFO is 4, so INFO, WARN, ERROR and ASSERT entries print, and VERBOSE and DEBUG
            // ones are skipped.
            if (item.type >= Log.INFO) System.out.println(item.tag + ": " + item.msg);
        }
        assertTrue(GtSetting.isTesting());
        assertEquals("100200300", FacebookSdk.getApplicationId());
        assertEquals("OK", i18n.get(RuntimeEnvironment.getApplication(), TextId.ok));
        assertEquals("en-US", Gtv3.getLanguage());
    }
}
