/*
 * Decides whether to show a pre-login banner and then hands control to the login flow. onCreate
 * goes straight to close() when the saved hide date equals today. Otherwise it runs
 * ApiTaskSdkBanner, which fetches the banner data and downloads its image off the main thread.
 * onResponse then either shows the banner or closes. Every way out (back, the close button,
 * hide-for-today, or no image) goes through close(), which finishes the activity and calls
 * Gtv3.loginPhase2.
 */
package ixrelio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ixrelio.Gtv3;
import ixrelio.common.Const;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.task.ApiTask;
import ixrelio.wrapper.LocaleHelper;

/**
 * Shows the SDK banner that the server gives before login, unless the player hid it for today;
 * closing it (or having none) goes on to the login page.
 */
public class BannerActivity extends PreventDisposeActivity {
    /**
     * Preference key holding the day on which the player hid the banner, in today()'s format. It
     * is compared for equality only, so the hiding lapses as soon as the local date changes.
     */
    private static final String HIDE_DATE = "BannerHideDate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the parent's status check fails, nothing below runs.
        if (!checkStatus("BannerActivity"))
            return;
        // Equality with today's date is the only test, so a date saved on any earlier day lets the
        // banner show again.
        if (today().equals(prefs().getString(HIDE_DATE, ""))) {
            close();
            return;
        }
        new ApiTaskSdkBanner().execute();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(Const.SDK_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Gives eight digits: the year, then the two-digit month and day. The US locale keeps the
     * digits ASCII whatever the device language is.
     */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Finishes first and then starts login phase two. This is the single exit path used by every
     * button, by back and by the no-banner case.
     */
    private void close() {
        finish();
        Gtv3.loginPhase2();
    }

    /**
     * The layout is set only here, once an image exists, so until then the activity shows no
     * content of its own.
     */
    private void show(Bitmap image, final String link) {
        setContentView(R.layout.gt_banner);
        ImageView imageView = findViewById(R.id.gt_banner_image);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the link in whichever app handles ACTION_VIEW. The banner stays open
                // behind it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
        Button hide = findViewById(R.id.gt_banner_hide_today);
        hide.setText(i18n.get(this, TextId.not_show_today));
        hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving today's date makes the check in onCreate skip the banner for the rest of
                // this day.
                prefs().edit().putString(HIDE_DATE, today()).apply();
                close();
            }
        });
        findViewById(R.id.gt_banner_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Asks the server for the banner and downloads its image in the background.
     */
    private class ApiTaskSdkBanner extends ApiTask {
        /**
         * Written in doInBackground and read in onResponse. image stays null on any failure, and
         * onResponse treats that as no banner.
         */
        private Bitmap image;
        private String link;

        @Override
        protected String getURL() {
            return GtSetting.get(Opt.URL_GET_SDK_BANNER);
        }

        @Override
        protected String getPostData() {
            // A form-encoded body carrying the game code and the current SDK language.
            return "gamecode=" + GtSetting.get(Opt.GAME_CODE) + "&language=" + LocaleHelper.getLanguage();
        }

        @Override
        protected String doInBackground(String... args) {
            // The parent task performs the request. This override adds parsing and the image
            // download while still on the background thread.
            String res = super.doInBackground(args);
            try {
                JSONObject obj = new JSONObject(res);
                // Only a result of "0" counts as success. Any other result leaves image null.
                if (obj.getString("result").equals("0")) {
                    JSONObject msg = obj.getJSONObject("message");
                    link = msg.getString("link");
                    // The image is fetched from its own URL here, off the main thread.
                    // try-with-resources closes the stream even if decoding throws, and
                    // decodeStream returns null for bytes it cannot decode.
                    try (InputStream in = new URL(msg.getString("image")).openStream()) {
                        image = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (Exception e) {
                GtLog.e("Gtv3", "ApiTaskSdkBanner: " + e);
            }
            // The raw response is returned unchanged; onResponse only logs it.
            return res;
        }

        @Override
        protected void onResponse(String res) {
            GtLog.i("Gtv3", "ApiTaskSdkBanner onResponse: " + res);
            // A parse error, a non-zero result, a failed download and undecodable bytes all arrive
            // here as a null image.
            if (image == null) {
                close();
            } else {
                show(image, link);
            }
        }
    }
}
