/*
 * Reports a push channel id to the registration service as one background GET request and hands
 * the parsed reply to a listener. The constructor captures every query value, and setListener must
 * be called before execute for a result to be delivered. doInBackground builds and sends the
 * request off the main thread. AsyncTask passes its response body, or null on failure, to
 * onPostExecute, which parses the JSON and calls the listener on the main thread.
 */
package com.obvator.mobilesdk.sdk.notification;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReportNotificatonIDAPI extends AsyncTask<String, String, String> {

	private static final String YC_REPORT_NOTIFICATION_ID_API_URL = "http://pss-i.push-service.example/member.ashx";
	
	private String _userID;
	private String _sessionID;
	private String _server;
	private String _tags;
	private String _notificationID;
	private String _vendor;
	private String _packageName;
	
	/**
	 * Package-visible; when it is null, onPostExecute skips parsing and nothing is reported.
	 */
	IReportNotificationListener _listener;
	
	/**
	 * Argument order differs from the query order: vendor becomes pushtype and channelID becomes
	 * cid.
	 */
	public ReportNotificatonIDAPI(String userID,String sessionID,String packageName, String channelID,String vendor,String tags, String server)
	{
		_userID=userID;
		_sessionID=sessionID;
		_server=server;
		_tags=tags;
		_notificationID=channelID;
		_vendor=vendor;
		_packageName=packageName;
	}

	public void setListener(IReportNotificationListener listener)
	{
		_listener=listener;
	}

	private static String encodeQueryValue(String value) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * The varargs are ignored; all input comes from the fields set in the constructor.
	 */
	protected String doInBackground(String... uri) {
		StringBuffer buf = new StringBuffer();
		InputStream in = null;
		InputStreamReader isReader = null;
		BufferedReader getReader = null;
		
		HttpURLConnection con=null;

		try {
			// The os value is fixed at "2", the same value NotificationConnector sends.
			String requestURL=String.format("%s?q=pbid&uid=%s&sid=%s&cid=%s&os=%s&pg=%s&pushtype=%s&tag=%s&server=%s",
					YC_REPORT_NOTIFICATION_ID_API_URL,
					encodeQueryValue(_userID),
					encodeQueryValue(_sessionID),
					encodeQueryValue(_notificationID),
					"2",
					encodeQueryValue(_packageName),
					encodeQueryValue(_vendor),
					encodeQueryValue(_tags),
					encodeQueryValue(_server));
			
    	    URL url=new URL(requestURL);
    	    Log.d("MobileSDK","Notify RegRequet URL:"+url);
	        con = (HttpURLConnection) url.openConnection();	        
	        
    		// Only HTTP 200 yields a body; any other status, or an exception below, returns null.
    		if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
    	    	in = con.getInputStream();
    	    	isReader = new InputStreamReader(in);
    	    	getReader = new BufferedReader(isReader);

    	    	String strLine;
    	    	// Lines are joined without their line breaks.
    	    	while ((strLine = getReader.readLine()) != null)
    	    		buf.append(strLine);
    	    	return buf.toString();
    	    }else{
        		return null;
        	}
		}
        catch (Exception e)
        {
        	Log.w("MobileSDK","Notify RegRequest failed",e);
        }
        finally {
        	// Each reader and stream is closed in its own try, so one failing close does not stop
        	// the others; the connection is disconnected last.
        	if(getReader!=null)
        		try 
        		{
        			getReader.close();
        		} 
        		catch (Exception dontCare){
        			
        		}
        	
        	if(isReader!=null)
        		try 
        		{
        			isReader.close();
        		} 
        		catch (Exception dontCare){
        			
        		}

    		if (in != null){
    			try {
    				in.close();
    			} catch (Exception dontCare){
    			}
    		}
            
            if (con != null)
            {
            	con.disconnect();
            }
        }
		return null;
	}

	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        
        if(_listener!=null)
        {        
        	try
        	{
        		// A reply that is not a JSON object, or a null result from a failed request,
        		// raises an exception caught below and reports -1.
        		JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
        	
        		// Missing or null keys default to -1 for ok and null for tags and msg; for example
        		// {"ok":1} reports (1, null, null).
        		int ok=!obj.isNull("ok")?obj.getInt("ok"):-1;
        		String tags=!obj.isNull("tags")?obj.getString("tags"):null;
        		String msg=!obj.isNull("msg")?obj.getString("msg"):null;
        		
        		// msg is passed before tags to match the listener's parameter order.
        		if(_listener!=null)
        			_listener.onResult(ok, msg, tags);
        		
        	}
        	catch (JSONException e) 
        	{
	            if(_listener!=null)
	            	_listener.onResult(-1, null, null);
	        } 
        	catch (Exception e)
        	{
	            if(_listener!=null)
	            	_listener.onResult(-1, null, null);
	        } 
        }
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
    }


    @Override
    protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
    }

}
