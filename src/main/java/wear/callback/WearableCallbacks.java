/*
 * Declares every callback a binder peer can invoke with wearable results and events, one method
 * per payload type. WearableCallbacksStub maps each incoming transaction code to one of these
 * methods after decoding its payload. The callbacks in this package override single methods such
 * as onNodeIdentified, onNodeList and onStatus.
 */
package wear.callback;

import android.os.IInterface;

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

public interface WearableCallbacks extends IInterface {
    void onDataItemDeleted(zzgy value);
    /**
     * Reached through codes 8 and 39 respectively.
     */
    void onPeerAdded(zzen value); void onPeerStatus(zzer value);
    void onPeerRemoved(zzdw value); void onPeerStateChanged(zzef value);
    void onConnectionInfo(zzep value); void onMessageReceived(zzej value); void onEventSent(zzdy value);
    /**
     * Shares the zzcc payload type with onDeleteResult; the stub tells them apart only by code, 15
     * here and 16 there.
     */
    void onMessageStatus(zzcc value);
    void onMessageSent(zzdl value);
    void onCapabilityResult(zzbw value);
    /**
     * Reached through code 20.
     */
    void onStatusCode(zzby value);
    /**
     * Code 11, the only method taking a common-API Status; NoOpStatusCallback discards it.
     */
    void onStatus(Status value);
    /**
     * Code 7; ChannelInfoCallback turns this into a NodeResult.
     */
    void onNodeIdentified(zzhc nodeIdentified);
    void onNodeChanged(zzhg value);
    void onNodeDisconnected(zzgu value);
    /**
     * Code 10; ConnectedNodesCallback collects its ids into a NodeListResult.
     */
    void onNodeList(zzeh nodeList);
    void onQueryResult(zzq value);
    void onAppInfo(zzf value);
    void onStreamInfo(zzgs value);
    void onDeleteResult(zzcc value);
    /**
     * Code 5, the only callback that receives a DataHolder.
     */
    void onDataChanged(DataHolder dataHolder);
    void onAssetReceived(zzdp value);
    void onDataEvent(zzdt value);
    void onDeviceStatus(zzed deviceInfo);
    /**
     * Reached through code 38.
     */
    void onConfigChanged(zzcf configChanged);
    void onChannelOpenedStatus(zzha openStatus);
    void onChannelEvent(zzdn event);
    void onChannelUpdate(zzdr update);
    void onChannelClosed(zzel value);
    /**
     * Reached through code 14.
     */
    void onSyncResult(zzgo value);
    void onChunkReceived(zzea value);
    void onFileTransfer(zzeb fileTransferEvent);
}
