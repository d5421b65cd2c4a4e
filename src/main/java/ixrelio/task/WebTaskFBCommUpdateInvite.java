/*
 * Reuses the share callback unchanged, only naming the page's inviteResult function through the
 * package-private constructor.
 */
package ixrelio.task;

import ixrelio.activity.GtWebView;

/**
 * Gives an invite's result back to the community page: javascript:inviteResult('0' on success,
 * else '1', message).
 */
public class WebTaskFBCommUpdateInvite extends WebTaskFBCommUpdateShare {
    public WebTaskFBCommUpdateInvite(GtWebView page) {
        super(page, "inviteResult");
    }
}
