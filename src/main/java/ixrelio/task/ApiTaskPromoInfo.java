/*
 * Runs under a progress dialog and, once the dialog is dismissed, parses the answer into
 * PromoteInfoDetail. Only a result of "0", with a message the detail class accepts, lets the
 * wrappers initialize in order and Gtv3.getResource run last.
 */
package ixrelio.task;

import android.app.Activity;

import org.json.JSONObject;

import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.protocol.PromoteInfoDetail;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.LocaleHelper;
import ixrelio.wrapper.UpdateWrapper;

/**
 * Fetches the promote info, sets up analytics, Facebook, the floating menu and the update check
 * with it, then fetches the texts, which ends initialization. A bad answer stops there.
 */
public class ApiTaskPromoInfo extends ApiDialogTask {

    public ApiTaskPromoInfo(Activity activity) {
        super(activity, TextId.title_get_promote_info);
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_GET_PROMOTE_INFO);
    }

    @Override
    protected String getPostData() {
        return "gamecode=" + GtSetting.get(Opt.GAME_CODE) + "&language=" + LocaleHelper.getLanguage();
    }

    @Override
    protected void onResponse(String res) {
        GtLog.i("Gtv3", "ApiTaskPromoInfo onResponse: " + res);
        PromoteInfoDetail info;
        try {
            JSONObject obj = new JSONObject(res);
            if (!obj.getString("result").equals("0")) {
                GtLog.e("Gtv3", "Error! ApiTaskPromoInfo onResponse: result is " + obj.getString("result"));
                return;
            }
            info = new PromoteInfoDetail(obj.getJSONObject("message"));
        } catch (Exception e) {
            GtLog.e("Gtv3", "Error! ApiTaskPromoInfo onResponse: " + e.getMessage());
            return;
        }
        // Setup uses only the parsed detail; getResource comes after all four so the wrappers are
        // ready before the texts are fetched.
        GtAnalytics.initialize(activity, info);
        FBWrapper.init(activity, info.Facebook, GtSetting.isTesting());
        FtMenuWrapper.init(info.FtMenu);
        UpdateWrapper.init(info.Update);
        Gtv3.getResource();
    }
}
