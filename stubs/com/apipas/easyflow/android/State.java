// Stand-in for the state of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

/**
 * A named state; its handler runs each time a flow enters it.
 */
public class State {

    public interface OnEnter {
        void onEnter(State state, FlowContext context);
    }

    final String name;
    boolean isFinal;
    private OnEnter onEnter;

    State(String name) {
        this.name = name;
    }

    /** Sets the handler that runs on entering this state. */
    public State whenEnter(OnEnter handler) {
        onEnter = handler;
        return this;
    }

    void enter(FlowContext context) {
        if (onEnter != null) {
            onEnter.onEnter(this, context);
        }
    }
}
