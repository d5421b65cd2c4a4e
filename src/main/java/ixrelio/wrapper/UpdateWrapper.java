/*
 * Keeps the server's update info passed to init. A check compares that info with the installed
 * package version and, if the server's version is newer, shows a dialog whose OK button opens the
 * store listing. init must run first; until it does, checks do nothing.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ixrelio.common.GtSetting;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.protocol.PromoteInfoUpdate;
import ixrelio.ui.UIUtility;

/**
 * Offers the store page when the game's package version is older than the newest one the server
 * names; a forced update has no cancel button.
 */
public class UpdateWrapper {
    private static PromoteInfoUpdate updateInfo;

    public static void init(PromoteInfoUpdate info) {
        updateInfo = info;
    }

    public static void autoCheck(Activity activity) {
        triggerCheck(activity);
    }

    public static void triggerCheck(final Activity activity) {
        // Equal versions count as current: installed 7 against server 7 returns here, and only
        // installed 6 or lower shows the dialog.
        if (updateInfo == null || GtSetting.getPackageVersion() >= updateInfo.version)
            return;
        DialogInterface.OnClickListener update = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openStore(activity);
            }
        };
        // Only the exact lowercase string "true" forces the update; "TRUE" or "1" gives the
        // optional message and a cancel button.
        boolean force = updateInfo.force.equals("true");
        // A forced update passes a null cancel label, so the dialog keeps only OK; the cancel
        // listener is null in both cases.
        UIUtility.showOKCancelDialog(activity, i18n.get(activity, TextId.update_title),
                i18n.get(activity, force ? TextId.update_msg : TextId.update_recommend_msg),
                i18n.get(activity, TextId.update_ok), force ? null : i18n.get(activity, TextId.update_cancel),
                update, null);
    }

    private static void openStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            // The market scheme is tried first; if no app handles it, the web store page for the
            // same package id opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
