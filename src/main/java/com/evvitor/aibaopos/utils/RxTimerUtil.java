/*
 * Keeps at most one interval subscription in a static field shared by all callers, so starting a
 * timer anywhere stops the previous one.
 */
package com.evvitor.aibaopos.utils;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

/**
 * One repeating timer whose ticks arrive on the main thread.
 */
public class RxTimerUtil {
    /**
     * Null when no timer is running.
     */
    private static Subscription sSubscription;

    public interface IRxNext {
        void doNext(long number);
    }

    /** Calls next every millis ms, first after millis ms; replaces a running timer. */
    public static void interval(long millis, final IRxNext next) {
        cancel();
        // Ticks are numbered 0, 1, 2 and so on, produced on RxJava's computation scheduler and
        // then moved to the main thread.
        sSubscription = Observable.interval(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> next.doNext(number));
    }

    public static void cancel() {
        if (sSubscription != null && !sSubscription.isUnsubscribed()) {
            sSubscription.unsubscribe();
        }
        sSubscription = null;
    }
}
