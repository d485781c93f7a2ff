package com.lorbera.framework.eventbus;

/**
 * An event on the default EventBus: a code from BaseEventConstants and optional data.
 */
public class EventCenter<T> {

    private final int eventCode;
    private T data;

    public EventCenter(int eventCode) {
        this.eventCode = eventCode;
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
