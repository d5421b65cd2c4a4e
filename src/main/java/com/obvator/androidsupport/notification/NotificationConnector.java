/*
 * Registers the device for push delivery with a remote registration service and provides small
 * notification helpers. init picks the push vendor from a bit flag and stores it in a static field
 * that ReportRegID reads later, so init must run before reporting for the vendor to be anything
 * other than JPush. ReportNotificationID unpacks a JSON string into the arguments of ReportRegID,
 * which sends a GET registration request on a new thread. For TWPUSH, it first posts a signed
 * subscribe request through ReportIxrelioRegID and uses that response as the channel id, with md5
 * supplying the signature.
 */
package com.obvator.androidsupport.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obvator.androidsupport.SDKWork_aty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.Gtv3;

public class NotificationConnector
{

    /**
     * Bit flags for init that may be ORed together; only GCM and TWPUSH change the chosen vendor.
     */
    public static final int JPUSH = 0x1;
    public static final int XIAOMI = 0x2;
    public static final int HUAWEI = 0x4;
	public static final int GCM=0x8;
    public static final int TWPUSH = 0x10;

    /**
     * Vendor shared by all calls; it starts as JPush and keeps its last value across init calls
     * that match no handled flag.
     */
    private static PushVender _currentVender=PushVender.JPush;
    private static String _token;
    public static void init(Context context)
    {
        // JPUSH matches neither checked bit, so this overload leaves the current vendor unchanged.
        init(context,JPUSH);
    }


    public static void init(Context context,int flag)
    {
        Log.i("NotificationConnector","BRAND:"+Build.BRAND+" MANUFACTURER："+Build.MANUFACTURER);
        // GCM is tested first, so it wins when both bits are set: flag 0x18 selects GCM, while
        // 0x11 selects TWPUSH.
        if (GCM == (flag & GCM)) {

		    _currentVender = PushVender.GCM;
            Log.i("NotificationConnector","Vender: GCM");

		} else if (TWPUSH == (flag & TWPUSH)) {
            
            _currentVender = PushVender.TWPUSH;
            Log.i("NotificationConnector","Vender: TWPUSH");
        }
    }

    public static boolean ReportNotificationID(Context context,String upload) throws JSONException {
        // optString yields an empty string for a missing key, so absent fields are sent as empty
        // query values rather than failing; only malformed JSON throws.
        JSONObject jsonArg= new JSONObject(upload);
        String userid=jsonArg.optString("userID");
        String sessionID=jsonArg.optString("sessionID");
        String server=jsonArg.optString("server");
        String tags=jsonArg.optString("tags");
        Log.w("push Report",jsonArg.toString());
        return ReportRegID(context, userid, sessionID,server,tags);
    }

    /**
     * Returns true as soon as the worker thread starts, before the request finishes, so the result
     * says nothing about whether registration succeeded; errors are only printed.
     */
    public static boolean ReportRegID(final Context context,final String uid, final String sessionID,final String server,final String tags) {
        Gtv3.getFCMID();

        final String pkn=context.getPackageName();
        final String osType="2";
        HttpClient httpClient=new DefaultHttpClient();
        HttpParams httpParams=httpClient.getParams();
        // Connect timeout is 15 s and read timeout is 20 s, and redirects are disabled, so a
        // redirecting reply is logged as is rather than followed.
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        HttpClientParams.setRedirecting(httpParams,false);

        new Thread() {
            public void run() {

                String strCURL = null ;
                try {
                    if(_currentVender==PushVender.GCM){
                    // GCM registration sends an empty channel id and pushtype GOPUSH; every
                    // caller-supplied value is URL encoded.
                    strCURL = String.format("%s?q=pbid&uid=%s&sid=%s&cid=%s&os=%s&pg=%s&pushtype=%s&tag=%s&server=%s","http://ty-push-pss.push-service.example/reg.ashx",encodeQueryValue(uid), encodeQueryValue(sessionID), "", osType, encodeQueryValue(pkn),"GOPUSH",encodeQueryValue(tags),encodeQueryValue(server));}
                    else if(_currentVender==PushVender.TWPUSH){
                        // the subscription response is reported as the channel id; without one nothing is registered
                        String cid=ReportIxrelioRegID();
                        if (cid == null) return;
                        // Unlike the GCM branch, the subscribe response body is encoded and sent
                        // as cid, with pushtype TWPUSH.
                        strCURL = String.format("%s?q=pbid&uid=%s&sid=%s&cid=%s&os=%s&pg=%s&pushtype=%s&tag=%s&server=%s","http://ty-push-pss.push-service.example/reg.ashx",encodeQueryValue(uid), encodeQueryValue(sessionID), encodeQueryValue(cid), osType, encodeQueryValue(pkn),"TWPUSH",encodeQueryValue(tags),encodeQueryValue(server));}
                    HttpGet httpRequest = new HttpGet(strCURL);


                    // Runs on the worker thread with the client configured above; the response
                    // body is read only for logging.
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    Log.i("Notification","code:"+httpResponse.getStatusLine().getStatusCode()+" msg:"+EntityUtils.toString(httpResponse.getEntity()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return true;
    }

    /**
     * Blocks on the network, so it is called from the worker thread in ReportRegID; returns the
     * body on HTTP 200, null on any other status, and propagates network or JSON errors.
     */
    public static String ReportIxrelioRegID() throws Exception {
        String uid = SDKWork_aty.ixrelioUID;
        long time = System.currentTimeMillis();
        // The hash input joins the game code, uid, FCM id, millisecond timestamp and key with no
        // separators, in the same order the fields are put into the body below, and the same time
        // value is used in both.
        String strMessage = "shumen" + uid + Gtv3.getFCMID() + time + "YOUR_PUSH_SECRET_KEY";
        String hash = md5(strMessage);

        JSONObject msgJSON = new JSONObject();
        msgJSON.put("gamecode", "shumen");
        msgJSON.put("uid", uid);
        msgJSON.put("fcm", Gtv3.getFCMID());
        msgJSON.put("time", time);
        msgJSON.put("hash", hash);
        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpRequest = new HttpPost("http://notification.game-notify.example:82/Notification/Subscribe");

        Log.i("NotificationConnector", httpRequest.getURI().toString());
        httpRequest.setHeader("Content-Type", "application/json");
        httpRequest.setHeader("Charset", "UTF-8");
        httpRequest.setEntity(new StringEntity(msgJSON.toString(),
                "UTF-8"));
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return EntityUtils.toString(httpResponse.getEntity());
        }
        return null;
    }

    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        // String.valueOf turns null into the text "null", so a null value is sent literally; for
        // example "a b&c" encodes to "a+b%26c".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    public static void clean(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only push ones.
        nm.cancelAll();
    }


    /**
     * init only ever assigns GCM or TWPUSH; JPush is just the starting value.
     */
    public static enum PushVender {
        JPush,XiaoMi,Huawei,GCM,TWPUSH;
    }

    public static String md5(String text) {
        // Null or empty input returns an empty string instead of the digest of empty input.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] messageDigest = algorithm.digest(text.getBytes());

            String hexString = "";
            for (byte b : messageDigest) {

                // Masking with 0xFF turns the signed byte into 0..255, and single digits are
                // padded: byte 0x0A gives "a", padded to "0a", and byte -1 gives "ff", so the
                // result is 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & b);
                if (h.length() == 1) {
                    h = "0" + h;
                }
                hexString += h;
            }
            return hexString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
