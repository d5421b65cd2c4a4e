/*
 * Shared base for the Google billing server calls. It holds the OrderTrace that is passed from one
 * purchase step to the next. It also gives subclasses one failure path: dismiss the task's dialog
 * if there is one, show an error dialog and report the error to Gtv3.googleBillingCallback.
 */
package ixrelio.task;

import android.app.Activity;
import android.content.Context;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

abstract class ApiTaskGoogleBillingBase extends ApiDialogTask {
    OrderTrace orderTrace;

    ApiTaskGoogleBillingBase(Activity activity, OrderTrace orderTrace, String title) {
        super(activity, title);
        this.orderTrace = orderTrace;
    }

    /**
     * messageId is a text key that i18n resolves to the message shown to the user.
     */
    void forceFailID(Context context, GtCallback.Error err, String messageId) {
        String message = i18n.get(context, messageId);
        forceFail(context, err, message);
    }

    void forceFail(Context context, GtCallback.Error err, String message) {
        // dialog may be null here, so the dismiss is guarded before the error dialog is shown.
        if (dialog != null)
            dialog.dismiss();
        UIUtility.showConfirmDialog(context, i18n.get(activity, TextId.error_title), message, null);
        Gtv3.googleBillingCallback.error(err);
    }
}
