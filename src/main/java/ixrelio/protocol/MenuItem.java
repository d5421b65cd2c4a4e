/*
 * Reads the fields with opt getters, so missing fields become 0 or "" instead of throwing.
 * localFilePath starts as "" and is set by ImageItemDownloader once the icon is saved, so "" means
 * no local icon yet.
 */
package ixrelio.protocol;

import org.json.JSONObject;

/**
 * One item of the floating menu. Option 0 is the floating main button.
 */
public class MenuItem {
    private int option;
    private String iconUrl;
    private String title;
    private String link;
    private String localFilePath = "";

    public MenuItem(JSONObject json) {
        option = json.optInt("option");
        iconUrl = json.optString("icon");
        title = json.optString("title");
        link = json.optString("link");
    }

    public int getOption() { return option; }
    public String getIconUrl() { return iconUrl; }
    public String getTitle() { return title; }
    public String getLink() { return link; }
    public String getLocalFilePath() { return localFilePath; }
    public void setLocalFilePath(String path) { localFilePath = path; }
}
