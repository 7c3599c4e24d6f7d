/*
 * Success callback with untyped varargs; sender and receiver agree on their meaning.
 */
package com.evvitor.baselibrary.callback;

/**
 * Called when a job has succeeded, with its results.
 */
public interface MySuccessListener {
    void success(Object... objects);
}
