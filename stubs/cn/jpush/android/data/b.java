package cn.jpush.android.data;

import java.io.Serializable;

/**
 * Stand-in for the push library's internals: a push message as the push activities receive it.
 */
public class b implements Serializable {
    /** How it is shown: 0 a page in PushActivity, else a notification. */
    public int p;
    /** The message id. */
    public String c_2;
    /** The notification's title and text. */
    public String title;
    public String message;
}
