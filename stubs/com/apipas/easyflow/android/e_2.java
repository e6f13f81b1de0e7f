// Stand-in for the state of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

/**
 * A named state; its handler runs each time a flow enters it.
 */
public class e_2 {

    public interface OnEnter {
        void onEnter(e_2 state, FlowContext context);
    }

    final String name;
    boolean isFinal;
    private OnEnter onEnter;

    e_2(String name) {
        this.name = name;
    }

    /** Sets the handler that runs on entering this state. */
    public e_2 i(OnEnter handler) {
        onEnter = handler;
        return this;
    }

    void enter(FlowContext context) {
        if (onEnter != null) {
            onEnter.onEnter(this, context);
        }
    }
}
