/*
 * A callback with a single method, so the value arrives only through onCall.
 */
package ixrelio.inf;

/**
 * Receives one string, e.g. the language that was chosen.
 */
public interface StringCallback {
    void onCall(String value);
}
