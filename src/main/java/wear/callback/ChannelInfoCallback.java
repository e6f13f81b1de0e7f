/*
 * Converts a node-identified reply into a NodeResult made of the status converted from field b and
 * the value in field c, delivered once.
 */
package wear.callback;

import com.google.android.gms.wearable.internal.zzhc;

import result.ResultSink;

public final class ChannelInfoCallback extends ResultCallbackHolder {
    public ChannelInfoCallback(ResultSink resultSink) { super(resultSink); }
    @Override public final void onNodeIdentified(zzhc info) {
        deliverResult(new NodeResult(StatusConverter.toStatus(info.b), info.c));
    }
}
