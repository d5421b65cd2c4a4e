package com.facebook;

/**
 * Stand-in for the Facebook SDK's LoggingBehavior: what its debug log may include.
 */
public enum LoggingBehavior {
    /**
     * The SDK's enum has more constants, such as CACHE and DEVELOPER_ERRORS.
     */
    REQUESTS, INCLUDE_ACCESS_TOKENS, APP_EVENTS
}
