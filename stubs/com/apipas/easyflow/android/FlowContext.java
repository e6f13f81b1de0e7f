// Stand-in for the context of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

/**
 * One run of a flow: the state it is in and whether it reached a final state.
 */
public class FlowContext {

    final a_2 flow;
    e_2 state;
    boolean finished;

    FlowContext(a_2 flow, e_2 state) {
        this.flow = flow;
        this.state = state;
    }

    boolean fire(b_2 event) {
        e_2 target = flow.target(state, event);
        if (finished || target == null) {
            return false;
        }
        state = target;
        finished = target.isFinal;
        target.enter(this);
        return true;
    }
}
