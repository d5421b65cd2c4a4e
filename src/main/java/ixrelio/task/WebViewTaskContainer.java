/*
 * Holds tasks in one static map guarded by the class lock; takeOut removes the task as it returns
 * it, so each put is taken out at most once.
 */
package ixrelio.task;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view tasks waiting for their page's result, by key.
 */
public class WebViewTaskContainer {
    private static final Map<String, WebViewTask> tasks = new HashMap<String, WebViewTask>();

    public static synchronized void put(String key, WebViewTask task) {
        tasks.put(key, task);
    }

    /**
     * Removes and returns the task of the key; null when there is none.
     */
    public static synchronized WebViewTask takeOut(String key) {
        return tasks.remove(key);
    }
}
