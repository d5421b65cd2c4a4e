/*
 * Shows a web page in a WebView and passes what the page reports back to native code. A caller
 * starts it through newPage, whose intent extras onCreate reads to load the page by GET or POST.
 * The page calls JSCallback methods through the "callbackApp" bridge; most close the activity and
 * hand a result Bundle to the WebViewTask stored under taskKey, through notifyTaskComplete.
 * GtWebChromeClient and onActivityResult together serve file inputs: the chooser stores a WebView
 * callback in uploadMessage or uploadCallbacks, and the result is delivered to that callback,
 * which is then cleared.
 */
package ixrelio.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import ixrelio.Gtv3;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.task.WebTaskFBCommUpdateInvite;
import ixrelio.task.WebTaskFBCommUpdateShare;
import ixrelio.task.WebTaskLogin;
import ixrelio.task.WebViewTask;
import ixrelio.task.WebViewTaskContainer;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.LocaleHelper;
import ixrelio.wrapper.ShareWrapper;

public class GtWebView extends PreventDisposeActivity {

    /**
     * Key of the WebViewTask waiting for this page's result, read from the intent in onCreate and
     * used by notifyTaskComplete and fbComm.
     */
    String taskKey;


    /**
     * The four extras written here are the only input onCreate reads, so a new caller must supply
     * all of them; method is compared ignoring case, and anything other than "post" loads by GET.
     */
    public static void newPage(Activity activity, String taskKey, String method, String url, String params) {
        GtLog.i("Gtv3", "GtWebView newPage start");
        Intent intent = new Intent();
        intent.setClass(activity, GtWebView.class);
        intent.putExtra("method", method);
        intent.putExtra("url", url);
        intent.putExtra("params", params);
        intent.putExtra("taskKey", taskKey);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When the "gt.networkswitch" setting is on, the JVM proxy properties are set to
        // Const.PROXY_HOST and PROXY_PORT; this is done before super.onCreate and before any page
        // loads.
        final boolean isNetworkCheck = GtSetting.getBundle(this).getBoolean("gt.networkswitch", false);
		if (isNetworkCheck) {
			final Properties systemProperties = System.getProperties();
			systemProperties.setProperty("proxySet", "true");
			systemProperties.setProperty("proxyHost", Const.PROXY_HOST);
			systemProperties.setProperty("proxyPort", String.valueOf(Const.PROXY_PORT));
		}
        
        super.onCreate(savedInstanceState);
        // If checkStatus fails, onCreate stops here with no layout or WebView set up.
        if (!checkStatus("GtWebView"))
            return;
        if(GtSetting.isTesting()) {
	        // Remote debugging of web contents is enabled only in test builds.
	        WebView.setWebContentsDebuggingEnabled(true);
        }
        setContentView(R.layout.gt_webview);
        WebView wv = findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, CookieSyncManager needs an instance before finish can call its
            // sync.
            CookieSyncManager.createInstance(this);
        }
        cookieManager.setAcceptCookie(true);
        // JavaScript in the page reaches the JSCallback methods as window.callbackApp.
        wv.addJavascriptInterface(new JSCallback(), "callbackApp");

        wv.setWebViewClient(new GtWebViewClient());
        wv.setWebChromeClient(new GtWebChromeClient());
        Intent intent = getIntent();
        taskKey = intent.getStringExtra("taskKey");
        String method = intent.getStringExtra("method");
        String url = intent.getStringExtra("url");
        String params = intent.getStringExtra("params");
        if (method.equalsIgnoreCase("post")) {
            try {
                GtLog.d("Gtv3", "onCreate: POST:URL " + url);
                // POST sends params as the UTF-8 request body, so params is expected to be already
                // form-encoded.
                wv.postUrl(url, params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                GtLog.d("Gtv3", "GtWebView onCreate: " + e.getMessage());
            }catch (Exception e){
                Log.e("Gtv3", e.getMessage());
            }
        } else {
            GtLog.d("Gtv3", "onCreate: GET:URL " + url + "?" + params);
            wv.loadUrl(url + "?" + params);
        }
    }

	@Override
	public void finish(){
		// Cookies are written to persistent storage before the activity closes, so a session set
		// by the page is kept for later loads.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		} else {
			CookieManager.getInstance().flush();
		}
		super.finish();

	}

    /**
     * 下面程式碼是為了讓WebView的input開啟檔案選擇對話框
     */
    static final int CHOOSE_FILE_RESULT_CODE = 9527;
    /**
     * Single-file callback used by the openFileChooser overloads; set when the chooser opens and
     * cleared once answered.
     */
    ValueCallback<Uri> uploadMessage;
    /**
     * Multi-file callback from onShowFileChooser; when it is set, onActivityResult answers it
     * instead of uploadMessage.
     */
    ValueCallback<Uri[]> uploadCallbacks;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == CHOOSE_FILE_RESULT_CODE) {
            // Neither callback is waiting, so the result belongs to no file input and is ignored.
            if (uploadMessage == null && uploadCallbacks == null) {
                return;
            }

            Uri result = null;

            // On cancel or a missing intent, result stays null, and the single-file callback is
            // answered with null.
            if (intent != null && resultCode == Activity.RESULT_OK)
                result = intent.getData();

            if (uploadCallbacks != null)
                onActivityResultAboveL(requestCode, resultCode, intent);
            else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Returns early unless the request code matches and an array callback is waiting.
        if (requestCode != CHOOSE_FILE_RESULT_CODE || uploadCallbacks == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select result arrives as ClipData, one Uri per item; picking three files
                // gives an array of length three.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, the array is replaced by that single
                // Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is always answered, with null on cancel, and then cleared, so the next file
        // input starts with no callback left over.
        uploadCallbacks.onReceiveValue(results);
        uploadCallbacks = null;
    }

    private class JSCallback {

        @JavascriptInterface
        public void pressBack() {
            Gtv3.pressBackCallback.trigger();
            finish();
        }

        @JavascriptInterface
        public void loginDone(final String result, final String userId, final String token) {
            // The token and user id are logged only in test builds.
            if(GtSetting.isTesting()){
                GtLog.i("Gtv3", "Webview loginDone: result:" + result + " userId:" + userId + " token:" + token);
            }else{
                GtLog.i("Gtv3", "Webview loginDone");
            }
            // The activity is closed first, then the login result goes to the waiting task with
            // login_action LOGIN_DONE.
            finish();
            Bundle result_data = new Bundle();
            result_data.putSerializable("login_action", WebTaskLogin.Action.LOGIN_DONE);
            result_data.putString("result", result);
            result_data.putString("userId", userId);
            result_data.putString("token", token);
            notifyTaskComplete(result_data);
        }

        @JavascriptInterface
        public void fbLogin(final String appId) {
            if(GtSetting.isTesting()){
                GtLog.i("Gtv3", "Webview fbLogin: appId:" + appId);
            }else {
                GtLog.i("Gtv3", "Webview fbLogin");
            }
            finish();
            Bundle result_data = new Bundle();
            // FB_LOGIN tells the task to run the Facebook login with the given appId, after this
            // page has closed.
            result_data.putSerializable("login_action", WebTaskLogin.Action.FB_LOGIN);
            result_data.putString("appId", appId);
            notifyTaskComplete(result_data);
        }

        @JavascriptInterface
        public void apkBillingResult(final String result, final String message){
            GtLog.i("Gtv3", "Webview apkBillingResult: result:"+result+" message:"+message);
            finish();

            Bundle result_data = new Bundle();
            result_data.putString("result", result);
            result_data.putString("message", message);
            notifyTaskComplete(result_data);

        }

        @JavascriptInterface
        public void fbComm(final String action, final String postMessage) {
            GtLog.i("Gtv3", "Webview fbComm: action:" + action + " message:" + postMessage);
            // The task stored under taskKey is taken out here and its return value is not used.
            WebViewTaskContainer.takeOut(taskKey);
            if (action.equals("E017")) {
                // E017: close the page and report it through the back-press callback
				Gtv3.pressBackCallback.trigger();
                finish();
                return;
            }
            GtWebView activity = GtWebView.this;
            switch (action) {
                // The like, share and invite actions leave the page open and pass this activity to
                // the wrapper; share and invite hand it a task that updates the page when done.
                case "GotoLike":
                    FBWrapper.setIsLikedFans();
                    FBWrapper.likeFanPage(activity);
                    break;
                case "GotoShare":
                    FBWrapper.postShare(activity, postMessage, new WebTaskFBCommUpdateShare(GtWebView.this));
                    break;
                case "OtherShare":
                    ShareWrapper.openShareMenu(activity, postMessage, new WebTaskFBCommUpdateShare(GtWebView.this));
                    break;
                case "GotoInvite":
                    FBWrapper.inviteFriend(activity, new WebTaskFBCommUpdateInvite(GtWebView.this));
                    break;
            }
        }

        @JavascriptInterface
        public void Open(final String app_package, final String app_schemes){
            String scheme_url = app_schemes+"://"+app_package;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme_url));
            startActivity(intent);
        }

        @JavascriptInterface
        public void SelectLanguage(final String app_language, final String result){
            GtLog.i("Gtv3", "Webview selectLanguage: result:"+app_language+" message:"+result);
            finish();
            // Applies the chosen language to the main activity, using Gtv3.initApp as the third
            // argument.
            LocaleHelper.setLanguage(Gtv3.getMainActivity(), app_language, Gtv3.initApp);
            // Promote info is fetched again only when the SDK language is in use and initApp is
            // false.
            if(Gtv3.useSDKLanguage&& !Gtv3.initApp){
                Gtv3.getPromoteInfo();

            }
            Bundle result_data = new Bundle();
            // The task gets the language under "result" and the page's result string under
            // "message".
            result_data.putString("result", app_language);
            result_data.putString("message", result);
            notifyTaskComplete(result_data);

        }
    }

    private class GtWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the opened page's own scheme and host load here, beside the callbackApp bridge;
            // any other page opens outside.
            Uri page = Uri.parse(getIntent().getStringExtra("url"));
            Uri target = Uri.parse(url);
            // Pages are compared by scheme and host only, so a different path or port on the same
            // host still loads in the WebView.
            if (page.getScheme().equals(target.getScheme()) && page.getHost().equals(target.getHost()))
                view.loadUrl(url);
            else
                startActivity(new Intent(Intent.ACTION_VIEW, target));
            // Returning true means the WebView does not load the URL by itself, whichever branch
            // ran.
            return true;
        }


        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            final Context context = view.getContext();
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            // The dialog only informs the user; handler.proceed is never called.
            builder.setMessage(i18n.get(context, TextId.webview_ssl_cert_invalid));
            builder.setPositiveButton(i18n.get(context, TextId.btn_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An invalid certificate is never accepted: the page is not loaded.
                    handler.cancel();
                }
            });
            builder.setNegativeButton(i18n.get(context, TextId.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            // The dialog is not tied to the activity lifecycle and stays until a button is
            // pressed.
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    protected class GtWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            GtLog.i("Gtv3","in openFile Uri Callback");
            uploadMessage = uploadMsg;
            // With no accept type, any file type is offered.
            showChooser("*/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if(GtSetting.isTesting()) {
                GtLog.i("Gtv3", "in openFile Uri Callback has accept Type" + acceptType);
            }else{
                GtLog.i("Gtv3", "in openFile Uri Callback has accept");
            }
            uploadMessage = uploadMsg;
            showChooser(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if(GtSetting.isTesting()) {
                GtLog.i("Gtv3", "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
            }else{
                GtLog.i("Gtv3", "in openFile Uri Callback has accept Type and capture");
            }
            uploadMessage = uploadMsg;
            showChooser(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this client will answer filePathCallback; the
            // accept types in fileChooserParams are not used.
            uploadCallbacks = filePathCallback;
            showChooser("*/*");
            return true;
        }

        private void showChooser(String type) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(type);
            // The request code brings the result back to onActivityResult, which sends it to
            // whichever callback is waiting.
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), CHOOSE_FILE_RESULT_CODE);
        }
    }


    @Override
    public void onBackPressed() {
		// The back-press callback runs before the activity closes, the same as the page's
		// pressBack.
		Gtv3.pressBackCallback.trigger();
        super.onBackPressed();
    }

    private void notifyTaskComplete(Bundle result){
        // If no task is stored under taskKey, the result is dropped.
        WebViewTask task = WebViewTaskContainer.takeOut(taskKey);
        if (task != null) {
            task.onResponse(result);
        }

    }

}
