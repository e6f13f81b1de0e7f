// Stand-in for the event of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

/**
 * An event; triggered on a flow's context it moves the flow along the transition that leaves the
 * current state on this event.
 */
public class Event {

    /** A transition on this event to a state from which the flow goes on. */
    public Transition to(State target) {
        return new Transition(this, target);
    }

    /** A transition on this event to a final state, which ends the flow. */
    public Transition finish(State target) {
        target.isFinal = true;
        return new Transition(this, target);
    }

    /**
     * Triggers this event. Returns false, changing nothing, when the current state has no
     * transition on it.
     */
    public boolean trigger(FlowContext context) {
        return context.fire(this);
    }
}
