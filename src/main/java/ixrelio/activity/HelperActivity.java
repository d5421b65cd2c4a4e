/*
 * A base for helper activities. onCreate checks the status, reads the action from the launching
 * intent and passes it to the subclass's execute.
 */
package ixrelio.activity;

import android.os.Bundle;

import ixrelio.common.Const;

/**
 * Base of the invisible helper activities. Each is started with the extra "execute", the action
 * that it runs.
 */
public abstract class HelperActivity extends PreventDisposeActivity {

    public enum HelpAction {
        REQUEST_PERMISSION, FB_LOGIN, FB_SHARE, FB_INVITE, LAUNCH_GOOGLE_PURCHASE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkStatus(getClass().getSimpleName()))
            return;
        // The extra is read as a Serializable and cast back to the enum. This runs on every
        // creation, including re-creation, because the intent keeps its extras.
        execute((HelpAction) getIntent().getSerializableExtra(Const.EXECUTE));
    }

    protected abstract void execute(HelpAction action);
}
