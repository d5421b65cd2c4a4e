/*
 * Asks for one runtime permission on behalf of a static callback that setPermissionCallback must
 * set before the activity starts. request() reports granted at once if the permission is already
 * held; otherwise it opens the system prompt. After a denial, the dialog's confirm button either
 * asks again or sends the user to the app's settings page. The settings page returns through
 * onActivityResult, which re-checks the permission and reports the outcome.
 */
package ixrelio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import ixrelio.GtCallback;
import ixrelio.common.Const;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

/**
 * Requests the permission of the extra "permission" and reports granted() or denied(). A denial
 * shows the rationale with a button to ask again, or, after "don't ask again", one that opens
 * the app's settings page; closing the dialog reports denied().
 */
public class PermissionActivity extends HelperActivity {

    /**
     * Used both for the permission prompt and for the settings page. Their results come back
     * through different callbacks, so sharing the value causes no clash.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Static and never cleared here, so it stays set for the next request unless replaced.
     */
    private static GtCallback.PermissionResult callback;
    /**
     * Set in execute before the first request, and reused by retries and by the check after the
     * settings page.
     */
    private String permission;

    public static void setPermissionCallback(GtCallback.PermissionResult result) {
        callback = result;
    }

    @Override
    protected void execute(HelpAction action) {
        permission = getIntent().getStringExtra(Const.PERMISSION);
        request();
    }

    private void request() {
        // If the permission is already held, this reports granted without any prompt.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.granted();
            finish();
        } else {
            // The outcome arrives later, in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when a request is interrupted, is handled as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.granted();
            finish();
            return;
        }
        // After a denial, false here means the user chose not to be asked again. The prompt would
        // then be refused without showing, so only the settings page can grant the permission.
        final boolean toSettings = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        // The rationale text comes from the callback. The settings hint is added on a new line
        // only in the settings case.
        String message = callback.getRationale()
                + (toSettings ? "\n" + i18n.get(this, TextId.permission_setting_msg) : "");
        UIUtility.showOKCancelDialog(this, i18n.get(this, TextId.permission_request_title), message,
                i18n.get(this, TextId.ok), i18n.get(this, TextId.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (toSettings) {
                            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)), REQUEST_CODE);
                        } else {
                            // Re-runs the whole check, so a permission granted in the meantime is
                            // reported without a prompt.
                            request();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.denied();
                        finish();
                    }
                });
    }

    /** Back from the settings page: reports what the user chose there. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page's result code says nothing about the permission, so the current grant
        // state decides what is reported.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.granted();
        } else {
            callback.denied();
        }
        finish();
    }
}
