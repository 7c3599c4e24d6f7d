package com.evvitor.aibaopos.utils.bean;

/**
 * A typed EventBus event: type tells the subscriber what message holds.
 */
public class EventBusMessage<T> {
    private final int type;
    private final T message;

    public EventBusMessage(int type, T message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public T getMessage() {
        return message;
    }
}
