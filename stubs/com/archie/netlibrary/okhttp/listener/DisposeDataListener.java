package com.archie.netlibrary.okhttp.listener;

import com.archie.netlibrary.okhttp.exception.OkHttpException;

/**
 * Stand-in for the OkHttp wrapper library's reply listener. Both methods are called on the main
 * thread.
 */
public interface DisposeDataListener<T> {

    /** The parsed reply. */
    void onSuccess(T responseObj);

    /** No reply (ecode -1), an unreadable reply (-2), or the server's business error. */
    void onFailure(OkHttpException e);
}
