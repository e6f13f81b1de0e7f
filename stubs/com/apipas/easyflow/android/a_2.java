// Stand-in for the flow of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A state machine: states joined by transitions on events, run in one context at a time, which
 * can be saved in a Bundle and restored.
 */
public class a_2 {

    final e_2 start;
    private final String name;
    private final Map<e_2, Map<b_2, e_2>> transitions = new HashMap<>();
    private final Map<String, e_2> states = new HashMap<>();
    private FlowContext context;

    a_2(e_2 start, String name) {
        this.start = start;
        this.name = name;
        states.put(start.name, start);
    }

    void add(e_2 from, d_2 transition) {
        transitions.computeIfAbsent(from, s -> new HashMap<>()).put(transition.event, transition.target);
        states.put(transition.target.name, transition.target);
        for (d_2 next : transition.next) {
            add(transition.target, next);
        }
    }

    e_2 target(e_2 from, b_2 event) {
        Map<b_2, e_2> leaving = transitions.get(from);
        return leaving == null ? null : leaving.get(event);
    }

    /** The current run's context; a flow not started yet has one in its start state. */
    public FlowContext i() {
        if (context == null) {
            context = new FlowContext(this, start);
        }
        return context;
    }

    /**
     * Starts a run in the start state, entering it, unless a run is under way (one restored from
     * a Bundle, say): that one goes on where it is.
     */
    public void p() {
        if (context != null && !context.finished) {
            return;
        }
        context = new FlowContext(this, start);
        start.enter(context);
    }

    /** Restores the run saved by l. */
    public void k(Bundle bundle) {
        e_2 state = states.get(bundle.getString(name + ".state"));
        if (state != null) {
            context = new FlowContext(this, state);
            context.finished = bundle.getBoolean(name + ".finished");
        }
    }

    /** Saves the current run. */
    public void l(Bundle bundle) {
        if (context != null) {
            bundle.putString(name + ".state", context.state.name);
            bundle.putBoolean(name + ".finished", context.finished);
        }
    }
}
