package wear.callback;

import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * The connected nodes, with the status of the call that listed them.
 */
public final class NodeListResult {

    private final Status status;
    private final List nodes;

    public NodeListResult(Status status, List nodes) {
        this.status = status;
        this.nodes = nodes;
    }

    public Status getStatus() {
        return status;
    }

    public List getNodes() {
        return nodes;
    }
}
