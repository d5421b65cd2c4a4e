package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task: an operation that has already finished, successfully
 * when it holds a result.
 */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public TResult getResult() {
        return result;
    }
}
