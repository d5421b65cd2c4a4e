/*
 * Keeps the server's text map and its version in one private SharedPreferences file. Because they
 * share that file, a new map clears the old texts along with the version. Lookups fall back to the
 * key, so a missing text shows its key instead of failing.
 */
package ixrelio.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The UI texts by TextId key, as the server last sent them for the chosen language.
 */
public class i18n {
    private static final i18n ins = new i18n();

    public static i18n getIns() {
        return ins;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Const.RESOURCE_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Stores the version and, when a map is given, replaces the stored texts with it.
     */
    public void init(Context context, String version, JSONObject map) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (map != null) {
            // clear also removes the stored version; the version is put back later in this same
            // edit.
            editor.clear();
            for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, map.optString(key));
            }
        }
        // apply writes to disk in the background, but reads through the same preferences see the
        // change at once.
        editor.putString(Const.RESOURCE_VERSION, version).apply();
    }

    public String getVersion(Context context) {
        // Before init has ever stored a version, this returns the default version.
        return prefs(context).getString(Const.RESOURCE_VERSION, Const.DEFAULT_VERSION);
    }

    /**
     * The stored text of the key, else the key itself.
     */
    public static String get(Context context, String key) {
        return prefs(context).getString(key, key);
    }
}
