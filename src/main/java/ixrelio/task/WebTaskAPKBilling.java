/*
 * Opens the billing page with a signed POST. getParams hashes the user, server, item, character
 * and purchase data together with the time and the MD5 key, and the page's result bundle comes
 * back to onResponse. A result of "0" turns the message into an OrderTrace for the analytics
 * purchase event, shows the success dialog and calls Gtv3.apkBillingCallback; anything else shows
 * the server's message as an error and calls no callback.
 */
package ixrelio.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtSetting;
import ixrelio.common.MD5;
import ixrelio.common.Opt;
import ixrelio.common.OrderTrace;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

/**
 * The APK billing page: the user pays one item there, and the page ends in apkBillingResult.
 */
public class WebTaskAPKBilling extends WebViewTask {
    private final int itemId;
    private final String charactersId;
    private final String charactersName;
    private final String purchaseInfo;

    public WebTaskAPKBilling(Activity activity, int itemId, String charactersId, String charactersName,
                             String purchaseInfo) {
        super(activity, "post");
        this.itemId = itemId;
        this.charactersId = charactersId;
        this.charactersName = charactersName;
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    protected String getURL() {
        return GtSetting.get(Opt.URL_APK_BILLING);
    }

    @Override
    protected String getParams() {
        String gamecode = GtSetting.get(Opt.GAME_CODE);
        String uid = UserInfo.getUserId();
        int sid = UserInfo.getServerId();
        String time = Long.toString(System.currentTimeMillis() / 1000L);
        // Fields are hashed raw, in this order, but encoded in the body: a charactersName "Red
        // Fox" is hashed as typed and sent as "Red%20Fox". The int sid and itemId join as decimal
        // text.
        String hash = MD5.crypt(gamecode + uid + sid + itemId + charactersId + charactersName + purchaseInfo
                + time + GtSetting.get(Opt.MD5_KEY));
        return "gamecode=" + gamecode +
                "&uid=" + Uri.encode(uid) +
                "&sid=" + sid +
                "&itemId=" + itemId +
                "&charactersId=" + Uri.encode(charactersId) +
                "&charactersName=" + Uri.encode(charactersName) +
                "&purchaseInfo=" + Uri.encode(purchaseInfo) +
                "&time=" + time +
                "&hash=" + hash;
    }

    @Override
    public void onResponse(Bundle bundle) {
        // A missing result makes "0".equals false, so it falls to the error branch.
        if ("0".equals(bundle.getString("result"))) {
            OrderTrace trace = OrderTrace.fromAPKBilling(bundle.getString("message"));
            GtAnalytics.purchaseEvent(trace);
            UIUtility.showConfirmDali18n(activity, TextId.apk_billing_title, TextId.apk_billing_success, null);
            Gtv3.apkBillingCallback.success();
        } else {
            UIUtility.showConfirmDialog(activity, i18n.get(activity, TextId.error_title), bundle.getString("message"), null);
        }
    }
}
