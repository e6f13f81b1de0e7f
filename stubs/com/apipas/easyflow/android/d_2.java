// Stand-in for the transition of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A transition on an event to a target state, with the transitions that leave the target.
 */
public class d_2 {

    final b_2 event;
    final e_2 target;
    final List<d_2> next = new ArrayList<>();

    d_2(b_2 event, e_2 target) {
        this.event = event;
        this.target = target;
    }

    /** Adds the transitions that leave this one's target. */
    public d_2 c(d_2... transitions) {
        next.addAll(Arrays.asList(transitions));
        return this;
    }
}
