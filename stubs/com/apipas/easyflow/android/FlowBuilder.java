// Stand-in for the flow builder of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

/**
 * Makes states, events and flows.
 */
public class FlowBuilder {

    private final EasyFlow flow;

    private FlowBuilder(EasyFlow flow) {
        this.flow = flow;
    }

    public static State state(String name) {
        return new State(name);
    }

    public static Event event(String name) {
        return new Event();
    }

    public static Event event() {
        return new Event();
    }

    /** Starts a flow named name that begins in start. */
    public static FlowBuilder from(State start, String name) {
        return new FlowBuilder(new EasyFlow(start, name));
    }

    /** Adds the transitions that leave the start state. */
    public FlowBuilder transit(Transition... transitions) {
        for (Transition transition : transitions) {
            flow.add(flow.start, transition);
        }
        return this;
    }

    public EasyFlow build() {
        return flow;
    }
}
