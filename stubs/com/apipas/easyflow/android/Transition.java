// Stand-in for the transition of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A transition on an event to a target state, with the transitions that leave the target.
 */
public class Transition {

    final Event event;
    final State target;
    final List<Transition> next = new ArrayList<>();

    Transition(Event event, State target) {
        this.event = event;
        this.target = target;
    }

    /** Adds the transitions that leave this one's target. */
    public Transition transit(Transition... transitions) {
        next.addAll(Arrays.asList(transitions));
        return this;
    }
}
