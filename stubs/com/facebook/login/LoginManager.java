package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions opens Facebook's login
 * page: an activity for result with action ACTION and the extras "app_id" and "scope" (String[]).
 * The page answers RESULT_OK with "access_token" and "user_id" (a new current AccessToken), or
 * RESULT_CANCELED, or an "error" extra (e.g. "declined_permissions").
 */
public class LoginManager {
    public static final String ACTION = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("FacebookSdk", "login app " + FacebookSdk.getApplicationId() + " scope " + permissions);
        // The SDK opens its own login, in the Facebook app or a web page, and reports through a
        // CallbackManager.
        activity.startActivityForResult(new Intent(ACTION).putExtra("app_id", FacebookSdk.getApplicationId())
                .putExtra("scope", permissions.toArray(new String[0])), REQUEST_CODE);
    }

    /**
     * Turns the login page's result into the outcome.
     */
    public void onActivityResult(int resultCode, Intent data, FacebookCallback<AccessToken> callback) {
        if (data == null) data = new Intent();
        String userId = data.getStringExtra("user_id");
        if (data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (userId == null) {
            callback.onError(new FacebookException("no user_id"));
        } else {
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), userId);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(token);
        }
    }

    public void logOut() {
        Log.i("FacebookSdk", "logOut");
        // Only the token is cleared; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
