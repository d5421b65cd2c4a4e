/*
 * Holds shared constants: intent and JSON key names, preference file and key names, image size
 * limits, SDK version and platform strings, and a proxy endpoint. LOG_TAG is the tag that the
 * activity, analytics, messaging, settings and screenshot code in this SDK pass to their log
 * calls.
 */
package ixrelio.common;

public class Const {
	
	public static final String LOGIN_ACTION = "login_action";
	public static final String PERMISSION = "permission";
	public static final String OTHER_SHARE = "OtherShare";
	public static final String LANGUAGE_SETTING = "LanguageSetting";

	/**
	 * The value is kept as a string, so any comparison with it has to be a string comparison.
	 */
	public static final String DEFAULT_VERSION = "-99999";
	
	public static final String RETURN_PAGE = "E017";

	public static final String GOTO_INVITE = "GotoInvite";
	public static final String GOTO_LIKE = "GotoLike";
	public static final String GOTO_SHARE = "GotoShare";
	
	// test proxy
	public static final String PROXY_HOST = "203.0.113.35";
	/**
	 * The port is an int and the host a string, so they are kept and used as separate values.
	 */
	public static final int PROXY_PORT = 3128;
		
	public static final int MIN_IMG_WIDTH = 800;
	public static final int MIN_IMG_HEIGHT = 420;
	
	public static final String SDK_VERSION = "7";
	public static final String PLATFORM = "Android";
	
	/**
	 * Changing this tag changes every SDK log filter, and also TRACE_TITLE below.
	 */
	public static final String LOG_TAG = "Gtv3";									//debug log
	
	/**
	 * The value is built from LOG_TAG when the class loads, giving "Gtv3 Trace".
	 */
	public static final String TRACE_TITLE = LOG_TAG + " Trace";
	
	public static final String SDK_PREF = "Gtv3SDK";			
	public static final String RESOURCE_PREF = "Gtv3Res";
	
	public static final String RESOURCE_VERSION = "ResourceVersion";
	public static final String SHARE_IMG_KEY = "GtShareImg";
	public static final String SHARE_IMG_NAME = "sharePost.png";
		
	// for json
	public static final String IMPORTANT = "important";
	public static final String MESSAGE = "message";
	public static final String RESULT = "result";
    public static final String METHOD = "method";
    public static final String PARAMS = "params";
	public static final String SCOPE = "scope";
	
	public static final String APP_ID = "appId";
	public static final String USER_ID = "userId";
	public static final String TASK_KEY = "taskKey";
	public static final String TOKEN = "token";
	
	// for facebook
	public static final String URL = "url";
	public static final String EXECUTE = "execute";
	public static final String FANS_PAGE_ID = "fans_pageId";
	public static final String GET = "get";
	public static final String POST = "post";
	
}
