package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient: the sign-in page's intent and sign-out.
 */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("scope", options.scope);
    }

    public void signOut() {
        Log.i("GoogleSignIn", "signOut");
        GoogleSignIn.store(null);
    }
}
