/*
 * Posts one purchase report built from an OrderTrace. getPostData runs on the worker thread and
 * reads the order's product, game server and GT order id along with the user and settings.
 * onResponse only logs the answer, so a failed report is neither retried nor passed back to the
 * caller.
 */
package ixrelio.task;

import ixrelio.common.Channel;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.OrderTrace;
import ixrelio.common.Opt;
import ixrelio.common.UserInfo;
import ixrelio.protocol.ProductInfo;

/**
 * Records a finished purchase (the order, its product, money and points) on the game's analytics
 * server.
 */
public class ApiTaskAnaGtPurchase extends ApiTask {
    private OrderTrace order;

    public ApiTaskAnaGtPurchase(OrderTrace order) {
        this.order = order;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_ANALYTIC_PURCHASE);
    }

    @Override
    protected String getPostData() {
        // The order must carry its product info before execute, since its productId, money and
        // point are read here.
        ProductInfo product = order.getProductInfo();
        String uid = UserInfo.getUserId();
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String ostype = "0";
        String channel = GtSetting.getChannel() == Channel.GOOGLE_PLAY ? "google" : "third";
        String time = "" + System.currentTimeMillis() / 1000L;
        String version = Const.SDK_VERSION;
        // The hash is the same five-field digest as the install report; the order, product and
        // money values are not covered by it.
        return "order_id=" + order.getGtOrderId() + "&pid=" + product.productId + "&money=" + product.money +
                "&point=" + product.point + "&uid=" + uid + "&sid=" + order.getServerId() +
                "&gamecode=" + gamecode + "&ostype=" + ostype + "&channel=" + channel + "&time=" + time +
                "&version=" + version + "&hash=" + MD5.crypt(gamecode + uid + ostype + time + version) +
                "&advid=" + GtSetting.advid + "&af=" + GtSetting.AfUid;
    }

    @Override
    protected void onResponse(String res) {
        GtLog.i(Const.LOG_TAG, "ApiTaskAnaGtPurchase onResponse: " + res);
    }
}
