/*
 * Builds the SDK's settings from manifest metadata and a mode string. It selects login and deposit
 * base domains by mode and records every service URL under an Opt key. setAes later adds key
 * material to the same map. init must run first, because get, getChannel, getPackageVersion and
 * setAes all read the singleton. The static fields AfUid, advid and canSendInstall sit outside the
 * singleton and decide checkSend.
 */
package ixrelio.common;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings built once from manifest metadata. Instance getters dereference the
 * singleton, so they throw if init never created it; isTesting is false then.
 */
public class GtSetting {

    /**
     * "-1" marks an id as not yet set, and checkSend tests for exactly this string.
     */
    public static String AfUid = "-1";
    public static String advid = "-1";
    public static boolean canSendInstall = true;
    private Map<Opt, String> data;
    private boolean testing;
    private Channel channel;
    private int packageVersion;
    /**
     * This field is static, unlike the instance settings, so it can be read and set before or
     * without init.
     */
    private static boolean canUseGALog = false;


    private static GtSetting ins;

    private GtSetting() {
        data = new HashMap<Opt, String>();
    }

    static public Bundle getBundle(Activity act) {
        return AndroidUtility.getMetaData(act);
    }

    public static void init(Activity act, String setMode) {
        GtLog.i(Const.LOG_TAG, "GtSetting init");
        // The first init call wins. Later calls return here even with a different activity or
        // mode.
        if (ins != null) {
            return;
        }

        Bundle bundle = getBundle(act);
        String gameCode = bundle.getString("gt.gameCode");
        String gameChannel = bundle.getString("gt.gameChannel");

        // check init params is correct
        if (setMode.length() == 0) {
            GtLog.e(Const.LOG_TAG, "GtSetting Error: check gt.sdkMode in manifest !!");
            return;
        }

        if (gameCode.length() == 0) {
            GtLog.e(Const.LOG_TAG, "GtSetting Error: check gt.gameCode in manifest !!");
            return;
        }

        if (gameChannel.length() == 0) {
            GtLog.e(Const.LOG_TAG, "GtSetting Error: check gt.gameChannel in manifest !!");
            return;
        }

        ins = new GtSetting();

        // The match ignores case, so "Testing" and "TESTING" both select testing mode.
        if (setMode.equalsIgnoreCase("testing")) {
            ins.testing = true;
        }
        else if (setMode.equalsIgnoreCase("production")) {
            ins.testing = false;
        }
        else {
            GtLog.e(Const.LOG_TAG, "GtSetting Error: setMode is " + setMode);
            return;
        }

        // Only two channel names are accepted, also ignoring case; any other value is logged as an
        // error.
        if (gameChannel.equalsIgnoreCase("google_play")) {
            ins.channel = Channel.GOOGLE_PLAY;
        }
        else if (gameChannel.equalsIgnoreCase("ixrelio_official")) {
            ins.channel = Channel.IXRELIO_OFFICIAL;
        }
        else {
            GtLog.e(Const.LOG_TAG, "GtSetting Error: invalid gt.gameChannel in manifest " + gameChannel);
            return;
        }

        // Bundle.getInt returns 0 when the key is absent or not an int.
        ins.packageVersion = bundle.getInt("gt.packageVersion");

        ins.data.put(Opt.GAME_CODE, gameCode);

        String domainLogin = "https://login.gameportal.example/";
        String domainDeposit = "https://deposit.gameportal.example/";

        // Testing mode swaps both base domains to their alpha hosts. The analytics domain below is
        // the same in both modes.
        if (ins.testing) {
            domainLogin = "https://login-alpha.gameportal.example/";
            domainDeposit = "https://deposit-alpha.gameportal.example/";
        }

        // Each URL is a base domain plus a fixed path. In testing mode, for example, URL_LOGIN
        // becomes the alpha login host followed by "main/mobile/login_A.html".
        ins.data.put(Opt.URL_GET_PROMOTE_INFO, domainLogin + "m_get_promo_info.shtml");
        ins.data.put(Opt.URL_LOGIN, domainLogin + "main/mobile/login_A.html");
        ins.data.put(Opt.URL_FACEBOOK_LOGIN, domainLogin + "main/mobile/fbLogin_A.html");
        ins.data.put(Opt.URL_SERVICE, domainLogin + "mobile/sdkService.shtml");
        ins.data.put(Opt.URL_APK_BILLING, domainLogin + "mobile/apkBilling.shtml");
        ins.data.put(Opt.URL_START_PURCHASE, domainDeposit + "mobile/mobile/startPurchase.shtml");
        ins.data.put(Opt.URL_GOOGLE_BILLING_GET_PAY_INFO, domainDeposit + "m_get_pay_info.shtml");
        ins.data.put(Opt.URL_PAY, domainDeposit + "mobile/finishPurchase.shtml");
        ins.data.put(Opt.URL_FB_COMMUNITY, domainLogin + "main/mobile/fbComm_A.html");

        String analytic_domain = "https://dm.gameportal.example/";

        ins.data.put(Opt.URL_ANALYTIC_INSTALL, analytic_domain + "InstallRec");
        ins.data.put(Opt.URL_ANALYTIC_LOGIN, analytic_domain + "LoginServerRec");
        ins.data.put(Opt.URL_ANALYTIC_CUSTOM, analytic_domain + "CustomRec");
        ins.data.put(Opt.URL_ANALYTIC_PURCHASE, analytic_domain + "PurchaseRec");
        ins.data.put(Opt.URL_GAME_CENTER, domainLogin + "main/frontend/index.html");
        ins.data.put(Opt.URL_GET_FT_MENU, domainLogin + "getFtMenu.shtml");
        ins.data.put(Opt.URL_GET_SDK_BANNER, domainLogin + "getSDKBanner.shtml");
        ins.data.put(Opt.URL_CHECK_LANGUAGE, domainLogin + "checkLanguage.shtml");
        ins.data.put(Opt.URL_SELECT_LANGUAGE, domainLogin + "selectLanguage.shtml");
        ins.data.put(Opt.URL_RESOURCE_LANGUAGE, domainLogin + "resourceLanguage.shtml");

        GtLog.i(Const.LOG_TAG, "GtSetting: init complete");
    }

    /**
     * The values go into the map that get() reads, so they are available only after this call; a
     * repeat call overwrites them. Calling it before a successful init dereferences a null
     * singleton.
     */
    public static void setAes(String aes, String iv, String md5) {

        ins.data.put(Opt.MD5_KEY, md5);
        ins.data.put(Opt.AES_IV, iv);
        ins.data.put(Opt.AES_KEY, aes);

        GtLog.i(Const.LOG_TAG, "GtSetting: create complete");
    }

    /**
     * The result is true only while canSendInstall holds and both ids have moved off "-1". For
     * example, if AfUid is set but advid is still "-1", it returns false.
     */
    public static boolean checkSend() {
        if(!canSendInstall) return false;
        return (!AfUid.equals("-1") && !advid.equals("-1"));
    }

    public static boolean isTesting() {
        return ins != null && ins.testing;
    }

    public static Channel getChannel() {

        return ins.channel;
    }

    public static int getPackageVersion() {
        return ins.packageVersion;
    }

    public static String get(Opt opt) {
        // Returns null for any Opt never stored, such as MD5_KEY before setAes.
        return ins.data.get(opt);
    }

    public static boolean getCanUseGALog() {
        return canUseGALog;
    }

    public static void setCanUseGALog(boolean canUseGALog) {
        GtSetting.canUseGALog = canUseGALog;
    }
}
