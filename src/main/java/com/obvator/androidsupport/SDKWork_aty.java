/*
 * An activity that boots the SDK and then logs in. onCreate sets the mode, then passes three
 * values from the launching intent to Gtv3.initialize along with two callbacks. The first callback
 * runs when initialization ends and starts login. A successful login stores the uid in a static
 * field. The second callback only logs the language it receives. Resume and activity-result events
 * are forwarded to Gtv3 and YCShareConnector.
 */
package com.obvator.androidsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvator.androidsupport.share.YCShareConnector;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.inf.Executable;
import ixrelio.inf.StringCallback;

/**
 * The start: sets the SDK's mode from gt.sdkMode, initializes it with the AES key, IV and extra that
 * the game was given (the intent extras aesKey, aesIv, aesExtra), logs in when initialization ends and
 * keeps the logged-in uid.
 */
public class SDKWork_aty extends Activity {
    /**
     * Stays empty until a login succeeds. A failed login only logs, so this field keeps whatever
     * value it held before.
     */
    public static String ixrelioUID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent gt.sdkMode entry yields the default empty string, so the mode is set before
        // initialize runs in every case.
        Gtv3.setMode(AndroidUtility.getMetaData(this).getString("gt.sdkMode", ""));
        Intent intent = getIntent();
        // getStringExtra gives null for any extra the launching intent lacks, and such nulls go to
        // initialize unchanged.
        Gtv3.initialize(this, intent.getStringExtra("aesKey"), intent.getStringExtra("aesIv"),
                intent.getStringExtra("aesExtra"), new Executable() {
                    @Override
                    public void execute() {
                        GtLog.i("SDKWork_aty", "initialize end");
                        // Login starts only from inside the initialize callback, so it never runs
                        // before initialization reports its end.
                        Gtv3.startLogin(new GtCallback.LoginEnd() {
                            @Override
                            public void success(String uid, String token) {
                                GtLog.i("SDKWork_aty", "login success " + uid);
                                ixrelioUID = uid;
                            }

                            @Override
                            public void error(GtCallback.Error errorCode) {
                                GtLog.i("SDKWork_aty", "login error " + errorCode);
                            }
                        });
                    }
                }, new StringCallback() {
                    @Override
                    public void onCall(String language) {
                        GtLog.i("SDKWork_aty", "language " + language);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        Gtv3.onAppResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        YCShareConnector.onActivityResult(requestCode, resultCode, data);
    }
}
