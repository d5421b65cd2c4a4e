/*
 * Signs the order's server, product and user with the MD5 key and posts them. On a good answer it
 * fills the OrderTrace with the product's price data and Google key, then starts
 * ApiTaskMakeGtOrder with the same trace. Every failure path ends in forceFailID and returns, so
 * the order step runs only after a complete answer.
 */
package ixrelio.task;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.GtCallback;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.protocol.ProductInfo;

/**
 * Asks the deposit server for the price and the Google key of the order's product, then makes
 * the GT order.
 */
public class ApiTaskPayInfo extends ApiTaskGoogleBillingBase {
    public ApiTaskPayInfo(Activity activity, OrderTrace orderTrace) {
        super(activity, orderTrace, TextId.title_get_pay_info);
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_GOOGLE_BILLING_GET_PAY_INFO);
    }

    @Override
    protected String getPostData() {
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String sid = orderTrace.getServerIdStr();
        String pid = orderTrace.getProductId();
        String uid = UserInfo.getUserId();
        String time = Long.toString(System.currentTimeMillis() / 1000L);
        // The hash uses the raw pid and uid, while the body sends them Uri-encoded: a pid "a b" is
        // hashed as "a b" but sent as "a%20b".
        String hash = MD5.crypt(gamecode + sid + pid + uid + time + GtSetting.get(Opt.MD5_KEY));
        return "gamecode=" + gamecode +
                "&sid=" + sid +
                "&pid=" + Uri.encode(pid) +
                "&uid=" + Uri.encode(uid) +
                "&time=" + time +
                "&hash=" + hash;
    }

    @Override
    protected void onResponse(String res) {
        GtLog.d("Gtv3", "ApiTaskPayInfo onResponse: " + res);
        try {
            JSONObject obj = new JSONObject(res);
            // A non-"0" result is turned into a JSONException so that it shares the
            // invalid-pay-info path.
            if (!obj.getString("result").equals("0")) throw new JSONException("result " + obj.getString("result"));
            JSONObject info = obj.getJSONObject("message");
            // optString gives "" for a missing productId as well, so both cases report NO_PRODUCT
            // before any getString can throw.
            if (info.optString("productId").isEmpty()) {
                forceFailID(activity, GtCallback.Error.NO_PRODUCT, TextId.google_billing_no_product);
                return;
            }
            orderTrace.setProductInfo(new ProductInfo(info.getString("productId"), info.getString("money"), info.getString("point")));
            orderTrace.setGoogleKey(info.getString("googleKey"));
        } catch (JSONException e) {
            forceFailID(activity, GtCallback.Error.INVALID_PAY_INFO, TextId.google_billing_invalid_pay_info);
            return;
        }
        new ApiTaskMakeGtOrder(activity, orderTrace).execute();
    }
}
