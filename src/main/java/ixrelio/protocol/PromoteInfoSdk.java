/*
 * Copies one backend's JSON entries into strings: a missing enable reads as "false", and a missing
 * key or secret as "". Callers therefore compare strings, not booleans.
 */
package ixrelio.protocol;

import org.json.JSONObject;

/**
 * One analytics backend of the promote info: whether it is on ("true"/"false") and the keys its SDK
 * needs.
 */
public class PromoteInfoSdk {
    public String enable;
    public String key;
    public String secret;

    public PromoteInfoSdk(JSONObject json) {
        enable = json.optString("enable", "false");
        key = json.optString("key");
        secret = json.optString("secret");
    }
}
