// Stand-in for the flow builder of the easyflow state-machine library, which no registry serves.
package com.apipas.easyflow.android;

/**
 * Makes states, events and flows.
 */
public class c_2 {

    private final a_2 flow;

    private c_2(a_2 flow) {
        this.flow = flow;
    }

    public static e_2 e(String name) {
        return new e_2(name);
    }

    public static b_2 c(String name) {
        return new b_2();
    }

    public static b_2 b() {
        return new b_2();
    }

    /** Starts a flow named name that begins in start. */
    public static c_2 d(e_2 start, String name) {
        return new c_2(new a_2(start, name));
    }

    /** Adds the transitions that leave the start state. */
    public c_2 f(d_2... transitions) {
        for (d_2 transition : transitions) {
            flow.add(flow.start, transition);
        }
        return this;
    }

    public a_2 a() {
        return flow;
    }
}
