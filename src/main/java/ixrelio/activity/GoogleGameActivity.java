/*
 * Signs the player in to Google Play Games. onCreate builds a games sign-in client and finishes at
 * once if an account is already signed in; otherwise it launches the sign-in intent.
 * onActivityResult reads the account from the returned intent. Success finishes the activity. A
 * cancel shows a dialog whose confirm button restarts signIn, and any other outcome shows an error
 * whose button finishes. stop signs out through a client built on the main activity, so it does
 * not need this activity to be running.
 */
package ixrelio.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

/**
 * Google Play Games sign-in for the google_play channel: silent when the player is signed in
 * already, else through Google's sign-in page; a refusal explains why and offers to retry.
 */
public class GoogleGameActivity extends PreventDisposeActivity {
    /**
     * The request code for the sign-in intent. onActivityResult does not compare it, because this
     * is the only activity started for a result here.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient client;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoogleGameActivity.class));
    }

    public static void stop() {
        // Uses the same games sign-in options as onCreate.
        GoogleSignIn.getClient(Gtv3.getMainActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkStatus("GoogleGameActivity"))
            return;
        client = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // An account cached from an earlier sign-in skips the sign-in page entirely.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            finish();
        } else {
            signIn();
        }
    }

    private void signIn() {
        // The retry button calls this too, so a single activity can run the flow several times.
        startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // Shared by the cancel button and the error dialog. Either way the activity just finishes,
        // and no result is passed anywhere.
        DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        // Both checks must pass. RESULT_OK with a failed task falls through to the error branch,
        // not the cancel branch.
        if (resultCode == RESULT_OK && task.isSuccessful()) {
            GtLog.i("Gtv3", "Google sign-in: " + task.getResult().getId());
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            UIUtility.showOKCancelDialog(this, i18n.get(this, TextId.gt_sign_in),
                    i18n.get(this, TextId.gt_sign_in_google_why), i18n.get(this, TextId.gt_sign_in),
                    i18n.get(this, TextId.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            signIn();
                        }
                    }, close);
        } else {
            UIUtility.showConfirmDali18n(this, TextId.error_title, TextId.signin_other_error, close);
        }
    }
}
