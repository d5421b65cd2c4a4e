/*
 * Reads the device advertising ID off the main thread and stores it in GtSetting.advid. If
 * GtSetting.checkSend() allows it and the "SendInstall" preference is false, it then starts an
 * ApiTaskAnaGtInstall with that ID, the country and the language. InsExecute uses the static
 * isExecute flag so that only one lookup runs at a time. onPostExecute clears that flag and the
 * static instance, and only then can a later call start a new lookup.
 */
package ixrelio.task;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ixrelio.common.AndroidUtility;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;

public class AdvidTask extends AsyncTask<Void, Void, String> {
    private Activity activity;

    private static boolean isExecute;
    private static AdvidTask ins;

    public static void InsExecute(Activity activity) {
        if (isExecute) return;
        isExecute = true;
        ins = new AdvidTask(activity);
        ins.execute();
    }

    private AdvidTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        GtLog.i("Gtv3", "AdvidTask doInBackground start");
        AdvertisingIdClient.Info adInfo = null;

        try {
            // Any exception from the lookup leaves adInfo null, so the task returns an empty ID
            // instead of failing.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String gaid = "";
        if (adInfo != null) try {
            gaid = adInfo.getId();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        GtLog.i("Gtv3", "AdvidTask doInBackground finish");
        return gaid;
    }

    @Override
    protected void onPostExecute(String gaid) {
        GtLog.i("Gtv3", "AdvidTask onPostExecute start");

        // The null check keeps GtSetting.advid non-null; the ID is stored even when the install
        // report is not sent.
        if (gaid == null) gaid = "";
        GtSetting.advid = gaid;

        SharedPreferences sharedPreferences = activity.getSharedPreferences(Const.SDK_PREF, Activity.MODE_PRIVATE);
        boolean sendInstall = sharedPreferences.getBoolean("SendInstall", false);
        if (GtSetting.checkSend() && !sendInstall) {
            String country = AndroidUtility.getCountry();
            String language = AndroidUtility.getLanguage();
            ApiTaskAnaGtInstall apiTaskAnaGtInstall = new ApiTaskAnaGtInstall(activity, GtSetting.advid, country, language);
            apiTaskAnaGtInstall.execute();
            // Sending the install report clears GtSetting.canSendInstall; the "SendInstall"
            // preference itself is only read here.
            GtSetting.canSendInstall = false;
        }
        isExecute = false;
        ins = null;
    }
}
