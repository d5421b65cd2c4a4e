/*
 * Reads the menu flag from its JSON object; a missing enable key gives the string "false".
 */
package ixrelio.protocol;

import org.json.JSONObject;

/**
 * Whether the floating menu is on ("true"/"false").
 */
public class PromoteInfoFtMenu {
    public String enable;

    public PromoteInfoFtMenu(JSONObject json) {
        enable = json.optString("enable", "false");
    }
}
