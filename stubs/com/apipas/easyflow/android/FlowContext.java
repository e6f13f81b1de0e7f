// Stand-in for the context of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

/**
 * One run of a flow: the state it is in and whether it reached a final state.
 */
public class FlowContext {

    final EasyFlow flow;
    State state;
    boolean finished;

    FlowContext(EasyFlow flow, State state) {
        this.flow = flow;
        this.state = state;
    }

    boolean fire(Event event) {
        State target = flow.target(state, event);
        if (finished || target == null) {
            return false;
        }
        state = target;
        finished = target.isFinal;
        target.enter(this);
        return true;
    }
}
