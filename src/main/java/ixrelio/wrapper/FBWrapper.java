/*
 * Wraps the Facebook SDK in static calls, and init must run first because it stores the promotion
 * info and sets the SDK to that info's app ID. Platform and game logins both go through loginFB.
 * It moves the SDK to the requested app ID when it differs, then either passes an existing access
 * token straight to the callback or launches FBActivity with the permission list. Share, invite
 * and the login fallback all register their callback with FBActivity.setFBCallback first; when
 * that returns false the action is only logged and the callback is never invoked.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import ixrelio.activity.FBActivity;
import ixrelio.activity.GtWebView;
import ixrelio.activity.HelperActivity;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.inf.FBResultCallback;
import ixrelio.protocol.PromoteInfoFacebook;
import ixrelio.task.WebTaskFBLogin;

public class FBWrapper {

	public enum Mode {NONE,PLATFORM,GAME}
	/**
	 * The game scope is the platform scope plus user_friends.
	 */
	private static final String[] PLATFORM_SCOPE = new String[] { "public_profile", "email" };
	private static final String[] GAME_SCOPE = new String[] { "public_profile", "email" ,"user_friends"};

	private static PromoteInfoFacebook promoteInfoFB;
	private static Mode loginMode = Mode.NONE;
	/**
	 * Only setIsLikedFans sets this flag, and nothing in this class clears it again.
	 */
	private static boolean isLikedFans;

	public static void setLoginMode(Mode mode) { loginMode = mode;}
	public static void setIsLikedFans() { isLikedFans = true; }
	public static boolean isLikedFans() { return isLikedFans; }
	
	private static boolean isLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	/**
	 * Needs init to have stored promoteInfoFB. It logs out first, so a token obtained under the
	 * previous app ID is not kept once the SDK runs under the game's ID.
	 */
	public static void switch2Game(Activity activity) {
		if (isLoggedIn()) LoginManager.getInstance().logOut();
		FacebookSdk.setApplicationId(promoteInfoFB.AppID);
	    AppEventsLogger.activateApp(activity.getApplication(), promoteInfoFB.AppID);
	}

	public static void init(final Activity activity, PromoteInfoFacebook info, boolean isDebug) {
		promoteInfoFB = info;
		FacebookSdk.sdkInitialize(activity);
		if (isDebug) {
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		}
		FacebookSdk.setApplicationId(promoteInfoFB.AppID);
	    AppEventsLogger.activateApp(activity.getApplication(), promoteInfoFB.AppID);
	}

	public static void login2Platform(Activity activity, String appID) {
		GtLog.i("Gtv3", "FBWrapper login2Platform");
		// The platform login takes its app ID from the caller and always reports to a new
		// WebTaskFBLogin.
		loginFB(activity, appID, new WebTaskFBLogin(activity), PLATFORM_SCOPE);
	}

	public static void login2Game(Activity activity, FBResultCallback callback) {
		GtLog.i("Gtv3", "FBWrapper login2Game");
		// The game login always uses the app ID stored by init, so it can trigger the app ID
		// switch in loginFB when the SDK currently holds the platform ID.
		loginFB(activity, promoteInfoFB.AppID, callback, GAME_SCOPE);
	}

	public static void likeFanPage(Activity activity) {
		GtLog.i("Gtv3", "FBWrapper likeFanPage");
		if ( AndroidUtility.isFBAppEnabled(activity) ) {
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + promoteInfoFB.FansID));
			activity.startActivity(facebookIntent);
		} else {
			String url = "https://www.facebook.com/"+ promoteInfoFB.FansID;
			GtWebView.newPage(activity, "", "get", url, "");
		}
	}

	public static void postShare(Activity activity, String params, FBResultCallback callback) {
		GtLog.i("Gtv3", "FBWrapper postShare");
		if ( FBActivity.setFBCallback(callback) ) {
			Intent intent = new Intent();
			intent.setClass(activity, FBActivity.class);
			intent.putExtra("execute", HelperActivity.HelpAction.FB_SHARE);
			intent.putExtra("params", params);
			activity.startActivity(intent);
		} else {
			GtLog.i("Gtv3", "postShare: error FB is doing other action");
		}
	}
	
	public static void inviteFriend(Activity activity, FBResultCallback callback) {
		GtLog.i("Gtv3", "FBWrapper inviteFriend");
		if ( FBActivity.setFBCallback(callback) ) {
			Intent intent = new Intent();
			intent.setClass(activity, FBActivity.class);
			intent.putExtra("execute", HelperActivity.HelpAction.FB_INVITE);
			activity.startActivity(intent);
		} else {
			GtLog.i("Gtv3", "inviteFriend: error FB is doing other action");
		}
	}

	/**
	 * The guard below depends on init: without stored promotion info, no login is attempted and
	 * the callback is never called.
	 */
	private static void loginFB(final Activity activity, String appID, FBResultCallback callback, String[] perm) {
		if ( promoteInfoFB == null ) {
			GtLog.d("Gtv3", "Error! FBWrapper Login with no Init");
			return ;
		}
		// TextUtils.equals also treats two nulls as equal and a single null as different. A change
		// of app ID therefore drops any session before the token check below.
		if (!TextUtils.equals(FacebookSdk.getApplicationId(), appID)) {
			if (isLoggedIn()) LoginManager.getInstance().logOut();
			FacebookSdk.setApplicationId(appID);
		    AppEventsLogger.activateApp(activity.getApplication(), appID);
		}
		
		AccessToken token = AccessToken.getCurrentAccessToken();
		// An existing token is returned synchronously on the caller's thread, and no activity is
		// started.
		if ( token != null)	{
			callback.loginSuccess(token);
		} else {
			if ( FBActivity.setFBCallback(callback) ) {
				Intent intent = new Intent();
				intent.setClass(activity, FBActivity.class);
				intent.putExtra("execute", HelperActivity.HelpAction.FB_LOGIN);
				intent.putExtra("scope", perm);
				activity.startActivity(intent);
			} else {
				GtLog.i("Gtv3", "loginFB: error FB is doing other action");
			}
		}
	}
}
