/*
 * Copies the Facebook entries of a promote-info JSON object into strings; AppID and FansID become
 * "" when absent, and enableAnalytic becomes "false".
 */
package ixrelio.protocol;

import org.json.JSONObject;

/**
 * The game's Facebook app, its fan page and whether its app events are sent.
 */
public class PromoteInfoFacebook {
    public String AppID;
    public String FansID;
    public String enableAnalytic;

    public PromoteInfoFacebook(JSONObject json) {
        AppID = json.optString("AppID");
        FansID = json.optString("FansID");
        enableAnalytic = json.optString("enableAnalytic", "false");
    }
}
