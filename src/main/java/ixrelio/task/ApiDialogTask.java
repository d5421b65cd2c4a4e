/*
 * Wraps an ApiTask's request in a progress dialog. onPreExecute builds and shows it on the UI
 * thread before the request starts, and onPostExecute closes it before the subclass's onResponse
 * runs.
 */
package ixrelio.task;

import android.app.Activity;
import android.app.ProgressDialog;

import ixrelio.common.i18n;

/**
 * An ApiTask that shows a progress dialog, titled with the text of titleTextId, while it runs.
 */
public abstract class ApiDialogTask extends ApiTask {
    protected Activity activity;
    protected ProgressDialog dialog;
    private final String titleTextId;

    public ApiDialogTask(Activity activity, String titleTextId) {
        this.activity = activity;
        this.titleTextId = titleTextId;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.setTitle(i18n.get(activity, titleTextId));
        // Not cancelable, so the back key cannot hide the dialog while the request is still
        // running.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(String res) {
        if (dialog != null) dialog.dismiss();
        super.onPostExecute(res);
    }
}
