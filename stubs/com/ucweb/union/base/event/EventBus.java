// Stand-in for the ucweb union ad SDK's EventBus: no ad service runs here, so it delivers nothing.
package com.ucweb.union.base.event;

public class EventBus {
    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    public boolean isRegistered(Object subscriber) {
        return false;
    }

    public void register(Object subscriber) {
    }

    public void unregister(Object subscriber) {
    }

    public void post(Object event) {
    }
}
