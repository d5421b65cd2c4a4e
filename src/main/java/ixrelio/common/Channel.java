/*
 * Two values only, so a switch over the channel covers GOOGLE_PLAY and IXRELIO_OFFICIAL.
 */
package ixrelio.common;

/**
 * Store channel named by gt.gameChannel in the manifest.
 */
public enum Channel {
    GOOGLE_PLAY, IXRELIO_OFFICIAL
}
