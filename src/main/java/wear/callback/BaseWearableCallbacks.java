/*
 * Implements every method of WearableCallbacksStub with an empty body, so a subclass overrides
 * only the callback its own call answers with. Any other callback that arrives is dropped without
 * a trace. No state is kept here, and the methods impose no order on one another. The parameter
 * types are taken as they stand, and several methods accept the same type.
 */
package wear.callback;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzbw;
import com.google.android.gms.wearable.internal.zzby;
import com.google.android.gms.wearable.internal.zzcc;
import com.google.android.gms.wearable.internal.zzcf;
import com.google.android.gms.wearable.internal.zzdl;
import com.google.android.gms.wearable.internal.zzdn;
import com.google.android.gms.wearable.internal.zzdp;
import com.google.android.gms.wearable.internal.zzdr;
import com.google.android.gms.wearable.internal.zzdt;
import com.google.android.gms.wearable.internal.zzdw;
import com.google.android.gms.wearable.internal.zzdy;
import com.google.android.gms.wearable.internal.zzea;
import com.google.android.gms.wearable.internal.zzeb;
import com.google.android.gms.wearable.internal.zzed;
import com.google.android.gms.wearable.internal.zzef;
import com.google.android.gms.wearable.internal.zzeh;
import com.google.android.gms.wearable.internal.zzej;
import com.google.android.gms.wearable.internal.zzel;
import com.google.android.gms.wearable.internal.zzen;
import com.google.android.gms.wearable.internal.zzep;
import com.google.android.gms.wearable.internal.zzer;
import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzgo;
import com.google.android.gms.wearable.internal.zzgs;
import com.google.android.gms.wearable.internal.zzgu;
import com.google.android.gms.wearable.internal.zzgy;
import com.google.android.gms.wearable.internal.zzha;
import com.google.android.gms.wearable.internal.zzhc;
import com.google.android.gms.wearable.internal.zzhg;
import com.google.android.gms.wearable.internal.zzq;

/**
 * Callbacks with an empty body each; a subclass overrides the one its call answers with.
 */
public class BaseWearableCallbacks extends WearableCallbacksStub {
    @Override public void onDataItemDeleted(zzgy value) {}
    @Override public void onPeerAdded(zzen value) {}
    @Override public void onPeerStatus(zzer value) {}
    @Override public void onPeerRemoved(zzdw value) {}
    @Override public void onPeerStateChanged(zzef value) {}
    @Override public void onConnectionInfo(zzep value) {}
    @Override public void onMessageReceived(zzej value) {}
    @Override public void onEventSent(zzdy value) {}
    /**
     * onMessageStatus and onDeleteResult take the same type, so a subclass must override the one
     * its call is answered through.
     */
    @Override public void onMessageStatus(zzcc value) {}
    @Override public void onMessageSent(zzdl value) {}
    @Override public void onCapabilityResult(zzbw value) {}
    @Override public void onStatusCode(zzby value) {}
    /**
     * Both a Status and the separate onStatusCode type can carry an outcome, and each arrives on
     * its own method.
     */
    @Override public void onStatus(Status value) {}
    @Override public void onNodeIdentified(zzhc nodeIdentified) {}
    @Override public void onNodeChanged(zzhg value) {}
    @Override public void onNodeDisconnected(zzgu value) {}
    @Override public void onNodeList(zzeh nodeList) {}
    @Override public void onQueryResult(zzq value) {}
    @Override public void onAppInfo(zzf value) {}
    @Override public void onStreamInfo(zzgs value) {}
    @Override public void onDeleteResult(zzcc value) {}
    /**
     * The DataHolder arrives unread; a subclass that overrides this must handle it itself.
     */
    @Override public void onDataChanged(DataHolder dataHolder) {}
    @Override public void onAssetReceived(zzdp value) {}
    @Override public void onDataEvent(zzdt value) {}
    @Override public void onDeviceStatus(zzed deviceInfo) {}
    @Override public void onConfigChanged(zzcf configChanged) {}
    @Override public void onChannelOpenedStatus(zzha openStatus) {}
    @Override public void onChannelEvent(zzdn event) {}
    @Override public void onChannelUpdate(zzdr update) {}
    @Override public void onChannelClosed(zzel value) {}
    @Override public void onSyncResult(zzgo value) {}
    @Override public void onChunkReceived(zzea value) {}
    @Override public void onFileTransfer(zzeb fileTransferEvent) {}
}
