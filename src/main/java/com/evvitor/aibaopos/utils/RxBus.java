/*
 * A single shared instance relays any posted object to its current subscribers, filtered by class.
 */
package com.evvitor.aibaopos.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus on RxJava: subscribers see the events posted after they subscribe.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * SerializedSubject lets post be called from several threads; PublishSubject keeps no past
     * events for late subscribers.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The posted events of type cls. */
    public <T> Observable<T> toObserverable(Class<T> cls) {
        // ofType also passes subclasses of cls; subscribers run on the posting thread unless they
        // choose a scheduler.
        return bus.ofType(cls);
    }
}
