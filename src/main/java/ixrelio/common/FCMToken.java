/*
 * Asks FirebaseInstanceId on every call. The result is null until Firebase has issued a token.
 */
package ixrelio.common;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The Firebase messaging token of this app instance.
 */
public class FCMToken {
    public String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
