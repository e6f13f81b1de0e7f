/*
 * Wraps a node-list reply in a NodeListResult with the converted status and a copy of the node
 * ids, then hands it over through deliverResult.
 */
package wear.callback;

import com.google.android.gms.wearable.internal.zzeh;

import java.util.ArrayList;
import java.util.List;

import result.ResultSink;

public final class ConnectedNodesCallback extends ResultCallbackHolder {
    public ConnectedNodesCallback(ResultSink resultSink) { super(resultSink); }
    @Override public final void onNodeList(zzeh nodeList) {
        ArrayList nodes = new ArrayList();
        List ids = nodeList.c;
        // A null id list yields an empty list rather than null, so the result always carries a
        // list.
        if (ids != null) nodes.addAll(ids);
        deliverResult(new NodeListResult(StatusConverter.toStatus(nodeList.b), nodes));
    }
}
