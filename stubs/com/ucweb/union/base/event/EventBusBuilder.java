// Stand-in for the ucweb union ad SDK's EventBusBuilder.
package com.ucweb.union.base.event;

public class EventBusBuilder {
    public boolean verbose;

    public EventBus build() {
        return new EventBus();
    }
}
