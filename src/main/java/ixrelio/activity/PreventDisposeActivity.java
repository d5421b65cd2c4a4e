/*
 * An activity that shows the activity_prevent_dispose layout and keeps its window in immersive
 * full screen. The system-bar flags and action-bar hiding are applied again on create, on resume
 * and whenever the window regains focus. Subclasses call checkStatus early in their own lifecycle,
 * and the activity closes itself when AppStatusManager reports -1.
 */
package ixrelio.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import ixrelio.common.AppStatusManager;
import ixrelio.common.Const;
import ixrelio.gtlib.R;

public class PreventDisposeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevent_dispose);
        // The flags are applied once the content view exists, so the first frame is already drawn
        // without system bars.
        setFullScreenMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another app or the lock screen can bring the bars back, so resume applies
        // the flags again.
        setFullScreenMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A dialog or the notification shade takes focus and can show the bars. When focus comes
        // back the flags are applied again; on focus loss nothing is done.
        if (hasFocus) {
            setFullScreenMode();
        }
    }

    /**
     * Checks the app status.
     * If the status is -1 this activity is finished and false is returned,
     * otherwise true is returned.
     * @param TAG name written to the log
     * @return whether the activity may go on
     */
    protected boolean checkStatus(String TAG) {
        Log.d(Const.LOG_TAG,  TAG + " checked");
        Log.d(Const.LOG_TAG, "AppStatusManager.getInstance().getAppStatus() : " + AppStatusManager.getInstance().getAppStatus());
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            Log.d(Const.LOG_TAG, " reStartApp()");
            // finish() only schedules closing, so the false result is what tells the caller to
            // stop its own setup.
            finish();
            return false;
        }
        else {
            return true;
        }
    }

    @SuppressWarnings("deprecation")
    private void setFullScreenMode() {
        Window window = getWindow();
        View decor = window.getDecorView();
        if (decor != null) {
            // With the IMMERSIVE flag, the bars stay hidden until the user swipes from an edge,
            // rather than coming back on any touch.
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        ActionBar actionBar = getActionBar();
        // The framework action bar can be absent, for example under a no-action-bar theme; hiding
        // is then skipped.
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
