/*
 * Builds every dialog as an AlertDialog.Builder and passes it to show. The confirm dialog has one
 * OK button and the OK/Cancel dialog has two. Neither can be dismissed with the back key or an
 * outside touch, only with a button.
 */
package ixrelio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ixrelio.common.TextId;
import ixrelio.common.i18n;

/**
 * The SDK's message dialogs. They are shown on the UI thread, since page callbacks come from
 * another thread.
 */
public class UIUtility {

    public static void showConfirmDialog(final Context context, final String title, final String message,
                                         final DialogInterface.OnClickListener listener) {
        show(context, new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(i18n.get(context, TextId.ok), listener));
    }

    public static void showConfirmDali18n(Activity activity, String titleId, String messageId,
                                          DialogInterface.OnClickListener listener) {
        // Takes text ids and resolves both through i18n for the activity.
        showConfirmDialog(activity, i18n.get(activity, titleId), i18n.get(activity, messageId), listener);
    }

    public static void showOKCancelDialog(Activity activity, String title, String message, String ok, String cancel,
                                          DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        show(activity, new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, cancelListener));
    }

    private static void show(Context context, final AlertDialog.Builder builder) {
        Runnable show = new Runnable() {
            public void run() {
                builder.show();
            }
        };
        // runOnUiThread runs at once when already on the UI thread; a non-Activity context gets no
        // thread switch, so its caller must already be on the UI thread.
        if (context instanceof Activity) ((Activity) context).runOnUiThread(show);
        else show.run();
    }
}
