/*
 * Second server step of a Google purchase, run after the store purchase. It sends the order ids,
 * product id, money and point from the OrderTrace to the pay URL, along with the purchase's
 * original JSON, signature and token. On result "0", GoogleWrapper.consumeIAB receives the
 * purchase and the server message. On any other result, or a reply that cannot be parsed,
 * GoogleWrapper.closeIab runs before the failure is reported through forceFailID or forceFail.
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
import ixrelio.iab.Purchase;
import ixrelio.wrapper.GoogleWrapper;

public class ApiTaskNotifyGoogleBilling extends ApiTaskGoogleBillingBase {
    private Purchase purchase;

    public ApiTaskNotifyGoogleBilling(Activity activity, OrderTrace orderTrace, Purchase purchase) {
        super(activity, orderTrace, TextId.title_sync_google_order);
        this.purchase = purchase;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_PAY);
    }

    @Override
    protected String getPostData() {
        GtLog.i("Gtv3", "ApiTaskNotifyGoogleBilling getPostData");
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String sid = orderTrace.getServerIdStr();
        String uid = UserInfo.getUserId();
        String oid = orderTrace.getSrcOrderId();
        String platform = "Android";
        String gtOrderId = orderTrace.getGtOrderId();
        // productId, money and point all come from the ProductInfo held by the trace, which must
        // be set before this task runs.
        String pid = orderTrace.getProductInfo().productId;
        String money = orderTrace.getProductInfo().money;
        String point = orderTrace.getProductInfo().point;
        String ip = AndroidUtility.getIPAddress(true);
        String time = "" + System.currentTimeMillis() / 1000L;
        String key = GtSetting.get(Opt.MD5_KEY);
        // Hash order is gamecode, sid, uid, oid, platform, gtOrderId, pid, money, point, ip, time
        // and then the configured key; the purchase JSON, signature and token are sent but not
        // hashed.
        String hash = gamecode + sid + uid + oid + platform + gtOrderId + pid + money + point + ip + time + key;
        hash = MD5.crypt(hash);
        String postdata = "&gamecode=" + gamecode +
                "&sid=" + sid +
                "&uid=" + uid +
                "&oid=" + oid +
                "&platform=" + platform +
                "&purchase=" + gtOrderId +
                "&pid=" + pid +
                "&money=" + money +
                "&point=" + point +
                "&signatureData=" + purchase.getOriginalJson() +
                "&signature=" + purchase.getSignature() +
                "&token=" + purchase.getToken() +
                "&ip=" + ip +
                "&time=" + time +
                "&hash=" + hash;
        return postdata;
    }

    @Override
    protected void onResponse(String res) {
        GtLog.d("Gtv3", "ApiTaskNotifyGoogleBilling onResponse: " + res);
        try {
            JSONObject obj = new JSONObject(res);
            // optString returns "" when "result" is absent, so such a reply takes the failure
            // branch instead of throwing.
            String result = obj.optString("result");
            if (!result.equalsIgnoreCase("0")) {
                GoogleWrapper.closeIab();
                forceFailID(activity, GtCallback.Error.SERVER_ERROR, TextId.google_billing_response_error);
                return;
            }
            // A missing "message" gives "", and consumeIAB is still called with it.
            String devMessage = obj.optString("message");
            GoogleWrapper.consumeIAB(purchase, devMessage);
        } catch (JSONException e) {
            GoogleWrapper.closeIab();
            forceFail(activity, GtCallback.Error.READ_RETURNED_ERROR, e.getMessage());
            try {
                GtLog.d("Gtv3", "Error! ApiTaskNotifyGoogleBilling onResponse: " + e.getMessage());
            } catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
    }
}
