/*
 * Pairs the status of a call with the node object it returned, both fixed at construction.
 */
package wear.callback;

import com.google.android.gms.common.api.Status;

/**
 * The node a call reached, with the status of the call.
 */
public final class NodeResult {

    private final Status status;
    private final Object node;

    public NodeResult(Status status, Object node) {
        this.status = status;
        this.node = node;
    }
}
