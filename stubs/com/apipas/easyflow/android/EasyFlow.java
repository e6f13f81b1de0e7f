// Stand-in for the flow of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A state machine: states joined by transitions on events, run in one context at a time, which
 * can be saved in a Bundle and restored.
 */
public class EasyFlow {

    final State start;
    private final String name;
    private final Map<State, Map<Event, State>> transitions = new HashMap<>();
    private final Map<String, State> states = new HashMap<>();
    private FlowContext context;

    EasyFlow(State start, String name) {
        this.start = start;
        this.name = name;
        states.put(start.name, start);
    }

    void add(State from, Transition transition) {
        transitions.computeIfAbsent(from, s -> new HashMap<>()).put(transition.event, transition.target);
        states.put(transition.target.name, transition.target);
        for (Transition next : transition.next) {
            add(transition.target, next);
        }
    }

    State target(State from, Event event) {
        Map<Event, State> leaving = transitions.get(from);
        return leaving == null ? null : leaving.get(event);
    }

    /** The current run's context; a flow not started yet has one in its start state. */
    public FlowContext getContext() {
        if (context == null) {
            context = new FlowContext(this, start);
        }
        return context;
    }

    /**
     * Starts a run in the start state, entering it, unless a run is under way (one restored from
     * a Bundle, say): that one goes on where it is.
     */
    public void start() {
        if (context != null && !context.finished) {
            return;
        }
        context = new FlowContext(this, start);
        start.enter(context);
    }

    /** Restores the run saved by saveState. */
    public void restoreState(Bundle bundle) {
        State state = states.get(bundle.getString(name + ".state"));
        if (state != null) {
            context = new FlowContext(this, state);
            context.finished = bundle.getBoolean(name + ".finished");
        }
    }

    /** Saves the current run. */
    public void saveState(Bundle bundle) {
        if (context != null) {
            bundle.putString(name + ".state", context.state.name);
            bundle.putBoolean(name + ".finished", context.finished);
        }
    }
}
