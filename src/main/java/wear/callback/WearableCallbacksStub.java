/*
 * Receives binder transactions for the callbacks descriptor and turns each into a
 * WearableCallbacks call. The transaction code picks the payload type, one Parcelable is read with
 * that type's CREATOR, enforceNoDataAvail runs on the parcel, and only then does the matching
 * method run. Concrete subclasses supply the methods. Handled codes get a no-exception reply
 * header, while unknown codes return false and leave the reply untouched.
 */
package wear.callback;

import android.os.Parcel;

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

import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class WearableCallbacksStub extends BaseStub implements WearableCallbacks {
    /**
     * Passes the callbacks interface descriptor up to BaseStub.
     */
    public WearableCallbacksStub() { super("com.google.android.gms.wearable.internal.IWearableCallbacks"); }

    /**
     * The flags argument is never read, so every call takes the same path whatever its flags are.
     */
    @Override protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Codes with no case here, such as 1, 21, 24, 25 and 31 to 33, fall through to default.
        switch (code) {
            // Every case follows the same order: read the payload, call enforceNoDataAvail, then
            // call the handler, so the parcel is consumed before any handler code runs.
            case 2: { zzed value = ParcelHelper.readParcelable(data, zzed.CREATOR); ParcelHelper.enforceNoDataAvail(data); onDeviceStatus(value); break; }
            case 3: { zzgu value = ParcelHelper.readParcelable(data, zzgu.CREATOR); ParcelHelper.enforceNoDataAvail(data); onNodeDisconnected(value); break; }
            case 4: { zzej value = ParcelHelper.readParcelable(data, zzej.CREATOR); ParcelHelper.enforceNoDataAvail(data); onMessageReceived(value); break; }
            // Code 5 is decoded with the common-data DataHolder creator instead of a wearable
            // type.
            case 5: { DataHolder value = ParcelHelper.readParcelable(data, DataHolder.CREATOR); ParcelHelper.enforceNoDataAvail(data); onDataChanged(value); break; }
            case 6: { zzdl value = ParcelHelper.readParcelable(data, zzdl.CREATOR); ParcelHelper.enforceNoDataAvail(data); onMessageSent(value); break; }
            // Code 7 feeds onNodeIdentified, the method ChannelInfoCallback overrides.
            case 7: { zzhc value = ParcelHelper.readParcelable(data, zzhc.CREATOR); ParcelHelper.enforceNoDataAvail(data); onNodeIdentified(value); break; }
            case 8: { zzen value = ParcelHelper.readParcelable(data, zzen.CREATOR); ParcelHelper.enforceNoDataAvail(data); onPeerAdded(value); break; }
            case 9: { zzep value = ParcelHelper.readParcelable(data, zzep.CREATOR); ParcelHelper.enforceNoDataAvail(data); onConnectionInfo(value); break; }
            // Code 10 feeds onNodeList, the method ConnectedNodesCallback overrides.
            case 10: { zzeh value = ParcelHelper.readParcelable(data, zzeh.CREATOR); ParcelHelper.enforceNoDataAvail(data); onNodeList(value); break; }
            // Code 11 decodes a common-API Status, which NoOpStatusCallback ignores.
            case 11: { Status value = ParcelHelper.readParcelable(data, Status.CREATOR); ParcelHelper.enforceNoDataAvail(data); onStatus(value); break; }
            case 12: { zzhg value = ParcelHelper.readParcelable(data, zzhg.CREATOR); ParcelHelper.enforceNoDataAvail(data); onNodeChanged(value); break; }
            case 13: { zzef value = ParcelHelper.readParcelable(data, zzef.CREATOR); ParcelHelper.enforceNoDataAvail(data); onPeerStateChanged(value); break; }
            case 14: { zzgo value = ParcelHelper.readParcelable(data, zzgo.CREATOR); ParcelHelper.enforceNoDataAvail(data); onSyncResult(value); break; }
            case 15: { zzcc value = ParcelHelper.readParcelable(data, zzcc.CREATOR); ParcelHelper.enforceNoDataAvail(data); onMessageStatus(value); break; }
            // Both zzcc codes decode identically, so swapping 15 and 16 would send message-status
            // payloads to onDeleteResult with no parse error.
            case 16: { zzcc value = ParcelHelper.readParcelable(data, zzcc.CREATOR); ParcelHelper.enforceNoDataAvail(data); onDeleteResult(value); break; }
            case 17: { zzdr value = ParcelHelper.readParcelable(data, zzdr.CREATOR); ParcelHelper.enforceNoDataAvail(data); onChannelUpdate(value); break; }
            case 18: { zzdt value = ParcelHelper.readParcelable(data, zzdt.CREATOR); ParcelHelper.enforceNoDataAvail(data); onDataEvent(value); break; }
            case 19: { zzbw value = ParcelHelper.readParcelable(data, zzbw.CREATOR); ParcelHelper.enforceNoDataAvail(data); onCapabilityResult(value); break; }
            case 20: { zzby value = ParcelHelper.readParcelable(data, zzby.CREATOR); ParcelHelper.enforceNoDataAvail(data); onStatusCode(value); break; }
            case 22: { zzdp value = ParcelHelper.readParcelable(data, zzdp.CREATOR); ParcelHelper.enforceNoDataAvail(data); onAssetReceived(value); break; }
            case 23: { zzdn value = ParcelHelper.readParcelable(data, zzdn.CREATOR); ParcelHelper.enforceNoDataAvail(data); onChannelEvent(value); break; }
            // A switch matches by value, so placing 29 and 30 before 26 has no effect on dispatch.
            case 29: { zzea value = ParcelHelper.readParcelable(data, zzea.CREATOR); ParcelHelper.enforceNoDataAvail(data); onChunkReceived(value); break; }
            case 30: { zzdy value = ParcelHelper.readParcelable(data, zzdy.CREATOR); ParcelHelper.enforceNoDataAvail(data); onEventSent(value); break; }
            case 26: { zzf value = ParcelHelper.readParcelable(data, zzf.CREATOR); ParcelHelper.enforceNoDataAvail(data); onAppInfo(value); break; }
            case 27: { zzgy value = ParcelHelper.readParcelable(data, zzgy.CREATOR); ParcelHelper.enforceNoDataAvail(data); onDataItemDeleted(value); break; }
            case 28: { zzdw value = ParcelHelper.readParcelable(data, zzdw.CREATOR); ParcelHelper.enforceNoDataAvail(data); onPeerRemoved(value); break; }
            case 34: { zzha value = ParcelHelper.readParcelable(data, zzha.CREATOR); ParcelHelper.enforceNoDataAvail(data); onChannelOpenedStatus(value); break; }
            case 35: { zzel value = ParcelHelper.readParcelable(data, zzel.CREATOR); ParcelHelper.enforceNoDataAvail(data); onChannelClosed(value); break; }
            case 36: { zzgs value = ParcelHelper.readParcelable(data, zzgs.CREATOR); ParcelHelper.enforceNoDataAvail(data); onStreamInfo(value); break; }
            case 37: { zzeb value = ParcelHelper.readParcelable(data, zzeb.CREATOR); ParcelHelper.enforceNoDataAvail(data); onFileTransfer(value); break; }
            // Code 38 decodes a zzcf, the same type ConnectionConfigCreator builds from field ids
            // 1 to 5.
            case 38: { zzcf value = ParcelHelper.readParcelable(data, zzcf.CREATOR); ParcelHelper.enforceNoDataAvail(data); onConfigChanged(value); break; }
            case 39: { zzer value = ParcelHelper.readParcelable(data, zzer.CREATOR); ParcelHelper.enforceNoDataAvail(data); onPeerStatus(value); break; }
            case 40: { zzq value = ParcelHelper.readParcelable(data, zzq.CREATOR); ParcelHelper.enforceNoDataAvail(data); onQueryResult(value); break; }
            // Unknown codes return false before any reply is written.
            default: return false;
        }
        // Reached only after the handler returns normally; if the handler throws, this write and
        // the true result are skipped.
        reply.writeNoException();
        return true;
    }
}
