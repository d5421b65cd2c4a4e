package cn.jpush.android.data;

/**
 * Stand-in for the push library's internals: a push message that shows a page.
 */
public class g extends b {
    /** 0 when PushActivity shows the page. */
    public int L;
    /** 1: closing the page goes back to the app. */
    public int J;
    /** The page's url. */
    public String a_4;
    /** The page's local copy, if any. */
    public String P;
    /** Shown full screen. */
    public boolean q;
}
