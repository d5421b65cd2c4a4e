package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's GoogleSignIn: keeps the signed-in account in the app's
 * preferences. There is no account until a sign-in page's result carries one as the extra
 * "account" (its id); signOut clears it.
 */
public class GoogleSignIn {
    private static Context context;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        GoogleSignIn.context = context.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String id = context.getSharedPreferences("GoogleSignIn", Context.MODE_PRIVATE).getString("account", null);
        return id == null ? null : new GoogleSignInAccount(id);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("account");
        if (id != null) store(id);
        return new Task<GoogleSignInAccount>(id == null ? null : new GoogleSignInAccount(id));
    }

    static void store(String id) {
        Log.i("GoogleSignIn", "account " + id);
        context.getSharedPreferences("GoogleSignIn", Context.MODE_PRIVATE).edit().putString("account", id).apply();
    }
}
