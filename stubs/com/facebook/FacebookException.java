package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: an error that Facebook's page reported.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
