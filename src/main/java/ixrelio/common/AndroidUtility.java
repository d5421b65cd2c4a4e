/*
 * Static helpers that read manifest meta-data, the default locale, the secure Android id, a
 * network address and whether the Facebook app is installed. Each failure becomes an empty value
 * (an empty Bundle, "" or false) instead of an exception. Callers therefore need no error
 * handling.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device and application facts that the SDK sends to its servers.
 */
public class AndroidUtility {

    public static Bundle getMetaData(Activity activity) {
        try {
            Bundle data = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest has no meta-data entries. The empty Bundle spares
            // callers a null check.
            return data != null ? data : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static String getCountry() {
        // The region code of the default locale, such as "TW". It can be "" when the locale has no
        // region.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first address that is not a loopback one, of the family asked for; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, so
            // which address comes "first" depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Comparing the instanceof result with useIPv4 picks an IPv4 address when it
                    // is true, and any other (IPv6) address when it is false.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String ip = address.getHostAddress();
                        // An IPv6 host string can end in a zone such as "%wlan0", which is cut
                        // off: "fe80::1%wlan0" becomes "fe80::1".
                        int zone = ip.indexOf('%');
                        return zone < 0 ? ip : ip.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface enumeration, is logged and falls through to
            // "".
            GtLog.e(Const.LOG_TAG, "getIPAddress: " + e);
        }
        return "";
    }

    /**
     * Whether the Facebook app is installed and enabled.
     */
    public static boolean isFBAppEnabled(Activity activity) {
        try {
            // Flag 0 asks for no extra info. A missing package throws NameNotFoundException, which
            // is read as false.
            return activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
