/*
 * Each field is built from the JSON object under the same key, so field names must match the
 * server keys exactly. Every field is non-null. A missing section becomes an empty object, so its
 * section class sees no keys.
 */
package ixrelio.protocol;

import org.json.JSONObject;

/**
 * The promote info that the server sends at initialization: which analytics backends, Facebook
 * floating menu and newest version the game has. A missing section is off.
 */
public class PromoteInfoDetail {
    public PromoteInfoFacebook Facebook;
    public PromoteInfoSdk AdWords;
    public PromoteInfoSdk AppsFlyer;
    public PromoteInfoSdk GameAnalytics;
    public PromoteInfoSdk GoogleAnalytics;
    public PromoteInfoSdk GameTaiwan;
    public PromoteInfoSdk Firebase;
    public PromoteInfoFtMenu FtMenu;
    public PromoteInfoUpdate Update;

    public PromoteInfoDetail(JSONObject json) {
        Facebook = new PromoteInfoFacebook(section(json, "Facebook"));
        AdWords = new PromoteInfoSdk(section(json, "AdWords"));
        AppsFlyer = new PromoteInfoSdk(section(json, "AppsFlyer"));
        GameAnalytics = new PromoteInfoSdk(section(json, "GameAnalytics"));
        GoogleAnalytics = new PromoteInfoSdk(section(json, "GoogleAnalytics"));
        GameTaiwan = new PromoteInfoSdk(section(json, "GameTaiwan"));
        Firebase = new PromoteInfoSdk(section(json, "Firebase"));
        FtMenu = new PromoteInfoFtMenu(section(json, "FtMenu"));
        Update = new PromoteInfoUpdate(section(json, "Update"));
    }

    private static JSONObject section(JSONObject json, String name) {
        // optJSONObject returns null both for an absent key and for a value that is not an object,
        // such as "Facebook": true. Both cases get an empty object.
        JSONObject part = json.optJSONObject(name);
        return part != null ? part : new JSONObject();
    }
}
