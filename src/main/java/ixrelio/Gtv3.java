package ixrelio;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import ixrelio.activity.BannerActivity;
import ixrelio.activity.GoogleGameActivity;
import ixrelio.activity.HelperActivity;
import ixrelio.activity.PermissionActivity;
import ixrelio.analytics.AnalyticsDefine;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.AppStatusManager;
import ixrelio.common.Channel;
import ixrelio.common.FCMToken;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.OrderTrace;
import ixrelio.common.ScreenShot;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.common.i18n;
import ixrelio.inf.Executable;
import ixrelio.inf.StringCallback;
import ixrelio.task.AdvidTask;
import ixrelio.task.ApiTaskCheckLanguage;
import ixrelio.task.ApiTaskPayInfo;
import ixrelio.task.ApiTaskPromoInfo;
import ixrelio.task.ApiTaskResourceLanguage;
import ixrelio.task.WebTaskAPKBilling;
import ixrelio.task.WebTaskFBCommOpen;
import ixrelio.task.WebTaskLogin;
import ixrelio.task.WebTaskService;
import ixrelio.ui.UIUtility;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.FtMenuWrapper;
import ixrelio.wrapper.GoogleWrapper;
import ixrelio.wrapper.LocaleHelper;
import ixrelio.wrapper.UpdateWrapper;

/**
 * GT SDK
 */
public class Gtv3 {
    // Login event callback interface, called when the login process ends
    public static GtCallback.LoginEnd loginCallback;

    // pay by google iap event callback(after)
    public static GtCallback.GoogleBillingEnd googleBillingCallback = null;

    // pay by APKing event callback(after)
    public static GtCallback.APKBillingEnd apkBillingCallback = null;

    // press back event callback
    public static GtCallback.PressBackEnd pressBackCallback = new GtCallback.PressBackEnd() {
        // No-op default, so pressBackCallback is usable before setPressBackCallback or
        // openFBCommunity replaces it.
        @Override
        public void trigger() {
        }
    };

    // main activity
    private static Activity mainActivity;

    // Mode passed to GtSetting, default is "testing"
    private static String sdkMode = "testing";

    // Use SDK default Language or your Language
    // default use sdk setting
    public static boolean useSDKLanguage = true;

    // initialize callback
    private static Executable initEndCallback;

    // When false, a missing Google market is reported through the billing callback
    private static Boolean actANDcallback = true;

    // Is it already initApp?
    public static Boolean initApp = false;

    /**
     * Set some custom mode
     *
     * @param mode mode
     */
    public static void setMode(String mode) {
        GtLog.i("Gtv3","set Mode - "+mode);
        // An empty mode is ignored and the previous one stays. The mode only takes effect if set
        // before the first setMainActivity call, because GtSetting.init reads it only then.
        if(!mode.isEmpty())
        sdkMode = mode;
    }

    /**
     * Take a screenshot of the main activity
     *
     */
    public static void ScreenShot(){
        // Uses the registered main activity, which stays null until initialize, setLanguage or
        // onAppResume has run.
        new ScreenShot().getScreenShot(getMainActivity());
    }

    /**
     * Get FCM ID
     *
     * @return FCM ID
     */
    public static String getFCMID(){
        return new FCMToken().getToken();
    }

    /**
     * Set press back callback(The return button will fire this event)
     *
     * @param pressBackEnd press back callback
     */
    public static void setPressBackCallback(GtCallback.PressBackEnd pressBackEnd) {
        pressBackCallback = pressBackEnd;
    }

    /**
     * Get main activity
     *
     * @return correct main activity
     */
    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * settig main activity, only the first one is kept
     * @param main main activity
     */
    private static void setMainActivity(Activity main) {
        GtLog.i("Gtv3","set MainActivity");
        // Only the first activity is kept. Calls from later activities neither replace it nor run
        // GtSetting.init again.
        if(mainActivity == null){
            mainActivity = main;
            GtSetting.init(main, sdkMode);
        }

    }

    /**
     * set Language
     * @param activity main activity
     * @param language Language
     * @param callback language callback
     */
    public static void setLanguage(final Activity activity,
                                   final String language,
                                   StringCallback callback){
        GtLog.i("Gtv3","set Language");
        // Also registers the activity. With useSDKLanguage false, initialize skips the SDK
        // language check and goes straight to the promotion info.
        setMainActivity(activity);
        useSDKLanguage = false;
        LocaleHelper.setCallback(callback);

        // The parameter shadows the outer language, so the value applied is the one handed to
        // onCall, not necessarily the one requested.
        StringCallback realCallback = new StringCallback() {
            @Override
            public void onCall(String language) {
                LocaleHelper.setLanguage(activity, language ,true);
            }
        };

        new ApiTaskCheckLanguage(activity,language,realCallback).execute();
    }

    /**
     * get Long language String
     * @return long language String
     */
    public static String getLanguage(){
        return LocaleHelper.getLanguage();
    }

    /**
     * initialize, Must be called, otherwise your invalid go
     * @param activity main activity
     * @param aesKey the key which we give you
     * @param aesIv the Iv Vector which we give you
     * @param aesExtra From ixrelio
     * @param callback initialize callback
     * @param languageCallback language callback
     */
    public static void initialize(final Activity activity,
                                  String aesKey,
                                  String aesIv,
                                  String aesExtra,
                                  Executable callback,
                                  StringCallback languageCallback){

        GtLog.i("Gtv3","initialize start");
        // Must come before the tasks below, which read mainActivity.
        setMainActivity(activity);
        GtSetting.setAes(aesKey, aesIv, aesExtra);

        AppStatusManager.getInstance().setAppStatus(2);

        // The Google game activity runs only on channels other than the official one; logout stops
        // it under the same condition.
        if (GtSetting.getChannel() != Channel.IXRELIO_OFFICIAL) {
            GoogleGameActivity.start(activity);
        }

        // Kept until initEnd runs it. Calling initEnd before initialize does nothing.
        initEndCallback = callback;
        LocaleHelper.setCallback(languageCallback);

        // useSDKLanguage is true unless setLanguage was called first.
        if(useSDKLanguage)
            LocaleHelper.checkLanguageProgress(activity);
        else
            getPromoteInfo();

    }

    /**
     * initialize end, runs the initialize callback
     *
     */
    public static void initEnd(){
        if(initEndCallback != null){
            initEndCallback.execute();
        }
    }

    /**
     * promote info
     *
     */
    public static void getPromoteInfo(){
        // Needs a registered main activity.
        new ApiTaskPromoInfo(mainActivity).execute();
    }

    /**
     * get resource
     *
     */
    public static void getResource(){
        new ApiTaskResourceLanguage(mainActivity).execute();
    }

    /**
     * Trigger interface, start Login
     * @param callback login callback
     */
    public static void startLogin(GtCallback.LoginEnd callback) {
        // Throws NullPointerException when no main activity is registered yet. A second call
        // replaces the stored login callback.
        GtLog.i("Gtv3","start Login");
        //Setting callback
        loginCallback = callback;
        //Go to banner activity
        Intent t = new Intent();
        t.setClass(mainActivity,BannerActivity.class);
        mainActivity.startActivity(t);
    }

    public static void loginPhase2(){
        // Clears the stored email before the login task runs.
        UserInfo.setUserEmail("");
        WebTaskLogin loginTask = new WebTaskLogin(mainActivity);
        AskStoragePermission(loginTask);
    }


    /**
     * Stops the Google game activity when the channel is not the official one
     */
    public static void logout(){
        if (GtSetting.getChannel() != Channel.IXRELIO_OFFICIAL) {
            GoogleGameActivity.stop();
        }
    }

    private static void AskStoragePermission(final WebTaskLogin loginTask){
        // Login goes ahead on both outcomes, so refusing storage access never blocks it.
        GtCallback.PermissionResult result = new GtCallback.PermissionResult() {
            @Override
            public String getRationale() {
                return i18n.get(mainActivity, TextId.permission_storage_access);
            }

            @Override
            public void granted() {
                loginTask.execute();
            }

            @Override
            public void denied() {
                loginTask.execute();
            }
        };

        //trigger permission action
        Gtv3.askPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE,result);

    }

    /**
     * CS
     * @param livemode livemode
     */
    public static void openCustomService(int livemode){
        new WebTaskService(mainActivity,livemode).execute();
    }

    /**
     * Start APKing billing event
     * @param ixrelioItemId Goods code for this game manufacturer (for general purpose, please enter goods id)
     * @param charactersId Role ID of the game's user. (general: please enter a CharacterId) Not null!
     * @param charactersName Role name for the game. (general: please enter a CharacterName) Not null!
     * @param purchaseInfo When the payment is completed, it will be returned to the back end of the main server.
     * @param callback APKing pay callback
     */
    public static void startGtBilling(int ixrelioItemId,
                                        String charactersId,
                                        String charactersName,
                                        String purchaseInfo,
                                        GtCallback.APKBillingEnd callback) {
        GtLog.i("Gtv3","start Gt billing");
        // Outside testing mode only the official channel may bill. Otherwise it returns after a
        // debug log, and the callback is neither stored nor called.
        if (!GtSetting.isTesting() && GtSetting.getChannel() != Channel.IXRELIO_OFFICIAL){
            GtLog.d("Gtv3","startGtBilling fail: your channel is not ixrelio_official please check manifest");
            return;
        }

        // 註冊callback
        apkBillingCallback = callback;

        WebTaskAPKBilling apkTask = new WebTaskAPKBilling(mainActivity,ixrelioItemId,charactersId,charactersName,purchaseInfo);
        apkTask.execute();
    }


    /**
     * Start Google IAP pay by event
     * This event will fire two phase.
     * ex: start order => start google iap => end cash flow =>return to game on google iap
     * Interface only need to call two times,
     * The third time is because the user completes or cancels the transaction
     * Must be resumed from the foreground to foreground events to determine whether payment is successful or not
     * You also need to verify SHA(response function) from the back end, confirming that this transaction is successful
     * And then tell GT successfully processed this transaction(transaction done).
     * @param ixrelioItemId Goods code for this game manufacturer (for general purpose, please enter goods id)
     * @param charactersId Role ID of the game's user. (general: please enter a CharacterId) Not null!
     * @param purchaseInfo When the payment is completed, it will be returned to the back end of the main server.
     * @param callback googlebilling pay callback
     */
    public static void startGoogleBilling(int ixrelioItemId,
                                          String charactersId,
                                          String purchaseInfo,
                                          GtCallback.GoogleBillingEnd callback){
        GtLog.i("Gtv3","start google billing");
        actANDcallback = true;
        if (!GoogleWrapper.haveGoogleMarket(mainActivity)){
            GoogleMarketNotFind(callback);
            return;
        }

        //check is trading on Google
        if(GoogleWrapper.isTrading()){
            // This check comes before the channel check, so GOOGLE_IS_TRADING is reported on any
            // channel. googleBillingCallback is left as it was, so the running purchase keeps its
            // callback.
            UIUtility.showConfirmDali18n(
                    mainActivity,
                    TextId.error_title,
                    TextId.google_billing_another_trading,
                    null);
            callback.error(GtCallback.Error.GOOGLE_IS_TRADING);
            return;
        }

        // On a wrong channel the callback is never called.
        if (!GtSetting.isTesting() && GtSetting.getChannel() != Channel.GOOGLE_PLAY){
            GtLog.d("Gtv3","startGoogleBilling fail: your channel is not google_play please check manifest");
            return;
        }

        // create callback
        googleBillingCallback = callback;
        // 先取得order info
        OrderTrace takeOrderInfo = new OrderTrace(ixrelioItemId, charactersId, purchaseInfo);
        // googleBillingCallback is set before the pay info task starts, so the task's result can
        // reach it. A later call replaces it.
        new ApiTaskPayInfo(mainActivity,takeOrderInfo).execute();
    }

    public static void setactANDcallback(boolean isCall){
        actANDcallback = isCall;
    }

    /**
     * Google market no find
     *
     * @param callback place check it
     */
    public static void GoogleMarketNotFind(GtCallback.GoogleBillingEnd callback){
        // Acts only when actANDcallback is false. The callback then also becomes
        // googleBillingCallback, a dialog is shown and GOOGLE_NOT_SUPPORT is reported.
        if(!actANDcallback){
            googleBillingCallback = callback;
            UIUtility.showConfirmDialog(mainActivity,i18n.get(mainActivity,TextId.error_title),i18n.get(mainActivity, TextId.google_billing_google_not_support),null);
            googleBillingCallback.error(GtCallback.Error.GOOGLE_NOT_SUPPORT);
        }
    }

    /**
     * Open facebook community
     * @param callback when pressback will fire this
     */
    public static void openFBCommunity(GtCallback.PressBackEnd callback) {
        // Replaces the press back callback for the whole SDK. It stays in place after the
        // community page closes.
        pressBackCallback = callback;
        // Comes from loginWithServerId, so that should be called first.
        int serverId = UserInfo.getServerId();
        WebTaskFBCommOpen openTask = new WebTaskFBCommOpen(mainActivity, serverId);
        // The open task is handed to the Facebook login flow rather than run directly.
        FBWrapper.login2Game(mainActivity, openTask);
    }

    public static void loginWithServerId(String charactersId, int serverId){
        GtLog.i("Gtv3","start loginWithServerId");
        // Stored for later calls such as openFBCommunity and askComment.
        UserInfo.setServerId(serverId);
        UserInfo.setRoleId(charactersId);
        GtAnalytics.loginWithServerId(charactersId,serverId);
    }

    public static void getMoney(String charactersId, int money ,String serverId, String transactionId){
        GtLog.i("Gtv3","start getMoney");
        GtAnalytics.getMoney(charactersId,money,serverId,transactionId);
    }

    public static void buyItem(String itemId, int itemprice, String serverId, String transactionId){
        GtLog.i("Gtv3","start buyItem");
        GtAnalytics.buyItem(itemId,itemprice,serverId,transactionId);
    }

    public static void gameProgress(AnalyticsDefine.ProgressionStatus Status,
                                    String taskId,
                                    String taskChoose,
                                    String taskString){
        GtLog.i("Gtv3","start gameProgress");
        GtAnalytics.gameProgress(Status, taskId, taskChoose, taskString);
    }

    public static void customevent(String action, int amount){
        GtLog.i("Gtv3","start customevent");
        GtAnalytics.customevent(action,amount);
    }

    public static void createRole(){
        GtLog.i("Gtv3","start createRole");
        GtAnalytics.createRole();
    }

    public static void achievedLevel(int level){
        GtLog.i("Gtv3","start achievedLevel");
        GtAnalytics.achievedLevel(level);
    }

    public static void completedTutorial(String tutorialName, boolean isFirstDone){
        GtLog.i("Gtv3","start completedTutorial");
        GtAnalytics.completedTutorial(tutorialName,isFirstDone);
    }

    /**
     * Gt on app resume
     * @param activity activity
     */
    public static void onAppResume(Activity activity) {
        //initial activity set
        setMainActivity(activity);
        // Also registers the activity if none is kept yet.
        GtAnalytics.onAppResume();
        AdvidTask.InsExecute(activity);
    }

    /**
     * Gt on App Pause
     * @param activity activity
     */
    public static void onAppPause(Activity activity) {

    }

    public static void onStart(Activity activity) {

    }

    public static void onStop() {

    }

    public static void customShareMessage(String message){
        UserInfo.setShareMsg(message);
    }

    public static void checkUpdate(Activity activity){
        GtLog.i("Gtv3","start check update");
        UpdateWrapper.triggerCheck(activity);
    }

    public static void askPermission(Activity activity,
                                     String permission,
                                     GtCallback.PermissionResult result){
        GtLog.i("Gtv3","start sak permission");
        // Stored statically, so a second request made before the first finishes replaces the
        // earlier callback.
        PermissionActivity.setPermissionCallback(result);

        Intent intent = new Intent();
        // The intent is built on mainActivity but started from the given activity, so both must be
        // non-null.
        intent.setClass(mainActivity,PermissionActivity.class);
        intent.putExtra("execute", HelperActivity.HelpAction.REQUEST_PERMISSION);
        intent.putExtra("permission", permission);
        activity.startActivity(intent);
    }

    /**
     * These dialog texts are fixed and do not go through i18n like the other dialogs here.
     */
    private static String RATING_TITLE = "敬愛的冒險者";

    private static String RATING_GUIDE = "如果您喜愛這個遊戲請留下評分，給予我們鼓勵。\n"+
            "我們將會更努力提供優良的服務。\n";

    private static String GO_RATING = "留下評分";

    private static String NO_RATING = "我不要";

    private static String COMMENT_TITLE = "敬愛的冒險者";

    private static String COMMENT_GUIDE = "或許我們的遊戲有讓您不滿意的部分，請提供您對於遊戲的意見給予我們。\n"+
            "我們將會參考您的意見，努力提供更好的遊戲品質與服務。\n";

    private static String GO_COMMENT = "留下評論";

    private static String NO_COMMENT = "我不要";

    public static void askRateApp(){
        GtLog.i("Gtv3","start ask RateApp");

        // Confirming opens the store page. Declining leads on to askComment.
        DialogInterface.OnClickListener rate = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rateApp();
            }
        };

        DialogInterface.OnClickListener comment = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                askComment();
            }
        };

        UIUtility.showOKCancelDialog(
                mainActivity,
                RATING_TITLE,
                RATING_GUIDE,
                GO_RATING,
                NO_RATING,
                rate,
                comment);
    }

    private static void askComment(){
        DialogInterface.OnClickListener comment = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The server id is passed as the livemode argument of openCustomService.
                openCustomService(UserInfo.getServerId());
            }
        };

        UIUtility.showOKCancelDialog(
                mainActivity,
                COMMENT_TITLE,
                COMMENT_GUIDE,
                GO_COMMENT,
                NO_COMMENT,
                comment,
                null);
    }

    private static void rateApp(){
        try {
            // The market scheme needs a store app. Without a handler it falls back to the web
            // page. A failure there is not caught.
            Intent rateIntent = rateIntentForUrl("market://details");
            mainActivity.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            mainActivity.startActivity(rateIntent);
        }
    }

    private static Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, mainActivity.getPackageName())));
        // NO_HISTORY keeps the store page off the back stack. MULTIPLE_TASK opens it as its own
        // task, so returning leads back to the game.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21. Earlier versions use the older flag it
        // replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * @param visible whether the floating menu button is shown
     */
    public static void setFloatingMenuVisible(boolean visible) {
        FtMenuWrapper.setMainBtnVisibility(visible);
    }
}
