// Stand-in for the event of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

/**
 * An event; triggered on a flow's context it moves the flow along the transition that leaves the
 * current state on this event.
 */
public class b_2 {

    /** A transition on this event to a state from which the flow goes on. */
    public d_2 g(e_2 target) {
        return new d_2(this, target);
    }

    /** A transition on this event to a final state, which ends the flow. */
    public d_2 d(e_2 target) {
        target.isFinal = true;
        return new d_2(this, target);
    }

    /**
     * Triggers this event. Returns false, changing nothing, when the current state has no
     * transition on it.
     */
    public boolean h(FlowContext context) {
        return context.fire(this);
    }
}
