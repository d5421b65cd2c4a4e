/*
 * Posts the game code and the current SDK language. The message array goes to FtMenuWrapper only
 * when the answer parses with result "0"; otherwise the raw answer is logged and setMenuItems is
 * not called.
 */
package ixrelio.task;

import org.json.JSONArray;
import org.json.JSONObject;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.LocaleHelper;

/**
 * Fetches the floating menu's items (URL_GET_FT_MENU) and hands them to FtMenuWrapper.
 */
public class ApiTaskGetFtMenu extends ApiTask {

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_GET_FT_MENU);
    }

    @Override
    protected String getPostData() {
        return "gamecode=" + GtSetting.get(Opt.GAME_CODE) + "&language=" + LocaleHelper.getLanguage();
    }

    @Override
    protected void onResponse(String res) {
        // Null marks any failure: bad JSON, a non-"0" result, or a message that is not an array.
        JSONArray items = null;
        try {
            JSONObject obj = new JSONObject(res);
            if (obj.getString("result").equals("0")) items = obj.getJSONArray("message");
        } catch (Exception e) {
            GtLog.e("Gtv3", "ApiTaskGetFtMenu onResponse: " + e.getMessage());
        }
        if (items != null) FtMenuWrapper.setMenuItems(items);
        else GtLog.e("Gtv3", "ApiTaskGetFtMenu bad answer: " + res);
    }
}
