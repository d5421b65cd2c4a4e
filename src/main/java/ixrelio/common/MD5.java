/*
 * Hands the work to the notification library's md5, so both sides give the same digest for the
 * same text.
 */
package ixrelio.common;

import com.obvator.androidsupport.notification.NotificationConnector;

/**
 * Hex MD5 digest, as the push connector computes it.
 */
public class MD5 {
    public static String crypt(String text) {
        return NotificationConnector.md5(text);
    }
}
