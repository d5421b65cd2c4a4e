/*
 * Runs one form-encoded POST per task on AsyncTask's worker thread. doInBackground asks the
 * subclass for the URL and body there and reads the whole answer as UTF-8; onPostExecute then
 * passes it to onResponse on the UI thread. Any exception, including an HTTP error status that
 * makes getInputStream throw, is logged and becomes "", so every onResponse must accept an empty
 * string.
 */
package ixrelio.task;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ixrelio.common.Const;
import ixrelio.common.GtLog;

/**
 * POSTs getPostData() to getURL() in the background and hands the answer's body to onResponse on
 * the UI thread; "" when the request failed.
 */
public abstract class ApiTask extends AsyncTask<String, Void, String> {

    protected abstract String getURL();

    protected abstract String getPostData();

    protected abstract void onResponse(String res);

    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(getURL()).openConnection();
            // Connecting waits at most 15 s and each read at most 20 s; a timeout lands in the
            // catch and yields "".
            con.setConnectTimeout(15000);
            con.setReadTimeout(20000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(getPostData().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            GtLog.e(Const.LOG_TAG, getClass().getSimpleName() + " request failed: " + e);
            return "";
        } finally {
            // Runs on success and failure alike, releasing the connection once the body or the
            // error has been handled.
            if (con != null) con.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String res) {
        onResponse(res);
    }
}
