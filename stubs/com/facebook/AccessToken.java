package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: a signed-in user's token, and the
 * current one, which LoginManager sets after a login and clears on logOut.
 */
public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        // Only kept in memory; the SDK also caches the token and broadcasts the change.
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
