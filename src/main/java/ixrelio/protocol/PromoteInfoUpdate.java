/*
 * Reads the update entry; optInt gives version 0 when the key is missing or not a number, and a
 * missing force reads as "false".
 */
package ixrelio.protocol;

import org.json.JSONObject;

/**
 * The newest package version of the game and whether updating to it is required ("true"/"false").
 */
public class PromoteInfoUpdate {
    public int version;
    public String force;

    public PromoteInfoUpdate(JSONObject json) {
        version = json.optInt("version");
        force = json.optString("force", "false");
    }
}
