/*
 * Holds the node list read from a listing call; the status passed in is dropped.
 */
package wear.callback;

import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * The connected nodes. The status of the call that listed them is not kept: only the nodes are read.
 */
public final class NodeListResult {

    /**
     * A raw list kept as given, with no copy, so changes made by the caller show through getNodes.
     */
    private final List nodes;

    public NodeListResult(Status status, List nodes) {
        this.nodes = nodes;
    }

    public List getNodes() {
        return nodes;
    }
}
