/*
 * First server step of a Google purchase. It posts the game code, server id, user id, source order
 * id, platform, client IP and time to the start-purchase URL, hashed with the configured MD5 key.
 * When the server answers with result "0", the returned message is stored in the OrderTrace and
 * GoogleWrapper.startBilling receives the trace. Any other result fails through forceFailID with
 * SERVER_ERROR.
 */
package ixrelio.task;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.wrapper.GoogleWrapper;

public class ApiTaskMakeGtOrder extends ApiTaskGoogleBillingBase {
    public ApiTaskMakeGtOrder(Activity activity, OrderTrace orderTrace) {
        super(activity, orderTrace, TextId.title_get_gt_order);
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_START_PURCHASE);
    }

    @Override
    protected String getPostData() {
        Log.i("Gtv3", "ApiTaskMakeGtOrder getPostData");
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String sid = orderTrace.getServerIdStr();
        String uid = UserInfo.getUserId();
        String oid = orderTrace.getSrcOrderId();
        String platform = "Android";
        String ip = AndroidUtility.getIPAddress(true);
        String time = Long.toString(System.currentTimeMillis() / 1000L);
        String key = GtSetting.get(Opt.MD5_KEY);
        // Hash order is gamecode, sid, uid, oid, platform, ip, time and then the configured key;
        // the key is part of the hash input but is never sent in the body.
        String hash = gamecode + sid + uid + oid + platform + ip + time + key;
        hash = MD5.crypt(hash);
        // No field is URL-encoded; each value goes into the body exactly as read.
        String postdata = "gamecode=" + gamecode +
                "&sid=" + sid +
                "&uid=" + uid +
                "&oid=" + oid +
                "&platform=" + platform +
                "&ip=" + ip +
                "&time=" + time +
                "&hash=" + hash;
        return postdata;
    }

    @Override
    protected void onResponse(String res) {
        GtLog.d("Gtv3", "ApiTaskMakeGtOrder onResponse: " + res);
        try {
            JSONObject obj = new JSONObject(res);
            // getString throws JSONException when "result" is missing, so that case ends in the
            // catch below rather than in forceFailID.
            String result = obj.getString("result");
            // Only the text "0" counts as success; any other value, such as "1", leads to the
            // error dialog and callback.
            if (!result.equalsIgnoreCase("0")) {
                forceFailID(activity, GtCallback.Error.SERVER_ERROR, TextId.google_billing_response_error);
                return;
            }

            String purchase = obj.getString("message");
            // The server's order id is written into orderTrace before startBilling receives the
            // same trace object.
            orderTrace.setGtOrderId(purchase);
            GoogleWrapper.startBilling(activity, orderTrace);

        } catch (JSONException e) {
            try{
                GtLog.d("Gtv3", "Error! ApiTaskMakeGtOrder onResponse: " + e.getMessage());
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }

        }
    }
}
