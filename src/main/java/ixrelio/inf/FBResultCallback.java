/*
 * Implemented by the callers of FBWrapper. A successful login delivers the Facebook AccessToken,
 * and a failure delivers a GtCallback.Error.
 */
package ixrelio.inf;

import com.facebook.AccessToken;

import ixrelio.GtCallback;

/**
 * Outcome of one Facebook action (login, share or invite) started through FBWrapper.
 */
public interface FBResultCallback {
    void loginSuccess(AccessToken token);

    void cancel();

    void error(GtCallback.Error error);

    /**
     * Result of a share or an invite.
     */
    void result(boolean success, String message);
}
