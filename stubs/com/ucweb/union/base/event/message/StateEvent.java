// Stand-in for the ucweb union ad SDK's StateEvent: a state and a result for one target.
package com.ucweb.union.base.event.message;

public class StateEvent {
    private final Object target;
    public final int state;
    public final int result;

    public StateEvent(Object target, int state, int result) {
        this.target = target;
        this.state = state;
        this.result = result;
    }

    public boolean isTarget(Object object) {
        return target == object;
    }
}
