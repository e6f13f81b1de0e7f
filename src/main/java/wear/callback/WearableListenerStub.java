/*
 * Decodes binder transactions for the listener descriptor and calls the matching WearableListener
 * method. Most codes read one Parcelable. Code 5 reads a typed list, code 13 reads a request plus
 * a binder wrapped as RpcResponseCallback, and code 14 reads a zzcf and drops it. Unlike
 * WearableCallbacksStub, handled calls write nothing to the reply.
 */
package wear.callback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzao;
import com.google.android.gms.wearable.internal.zzbf;
import com.google.android.gms.wearable.internal.zzcf;
import com.google.android.gms.wearable.internal.zzfx;
import com.google.android.gms.wearable.internal.zzgm;
import com.google.android.gms.wearable.internal.zzi;
import com.google.android.gms.wearable.internal.zzl;

import java.util.ArrayList;

import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class WearableListenerStub extends BaseStub implements WearableListener {
    public WearableListenerStub() { super("com.google.android.gms.wearable.internal.IWearableListener"); }

    @Override protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 14 is handled outside the switch, with no listener call at all.
        if (code != 14) {
            switch (code) {
                case 1: { DataHolder value = ParcelHelper.readParcelable(data, DataHolder.CREATOR); ParcelHelper.enforceNoDataAvail(data); onDataChanged(value); break; }
                case 2: { zzfx value = ParcelHelper.readParcelable(data, zzfx.CREATOR); ParcelHelper.enforceNoDataAvail(data); onRpcRequest(value); break; }
                case 3: { zzgm value = ParcelHelper.readParcelable(data, zzgm.CREATOR); ParcelHelper.enforceNoDataAvail(data); onDataItemChanged(value); break; }
                case 4: { zzgm value = ParcelHelper.readParcelable(data, zzgm.CREATOR); ParcelHelper.enforceNoDataAvail(data); onDataItemDeleted(value); break; }
                case 5: {
                    // Each element is built with zzgm.CREATOR; a stored length of -1 makes this
                    // null, and the null is passed on as is.
                    ArrayList items = data.createTypedArrayList(zzgm.CREATOR);
                    ParcelHelper.enforceNoDataAvail(data);
                    onDataItemsBatch(items);
                    break;
                }
                case 6: { zzl value = ParcelHelper.readParcelable(data, zzl.CREATOR); ParcelHelper.enforceNoDataAvail(data); onEntityUpdate(value); break; }
                case 7: { zzbf value = ParcelHelper.readParcelable(data, zzbf.CREATOR); ParcelHelper.enforceNoDataAvail(data); onChannelInput(value); break; }
                case 8: { zzao value = ParcelHelper.readParcelable(data, zzao.CREATOR); ParcelHelper.enforceNoDataAvail(data); onChannelOpened(value); break; }
                case 9: { zzi value = ParcelHelper.readParcelable(data, zzi.CREATOR); ParcelHelper.enforceNoDataAvail(data); onMessageReceived(value); break; }
                case 13: {
                    zzfx request = ParcelHelper.readParcelable(data, zzfx.CREATOR);
                    // The binder is written after the request, so it must be read after it here.
                    IBinder binder = data.readStrongBinder();
                    RpcResponseCallback callback;
                    if (binder == null) {
                        // With no binder, the listener receives a null callback and must cope with
                        // it.
                        callback = null;
                    } else {
                        // Reuse an in-process callback, otherwise wrap the remote binder.
                        IInterface local = binder.queryLocalInterface("com.google.android.gms.wearable.internal.IRpcResponseCallback");
                        callback = local instanceof RpcResponseCallback ? (RpcResponseCallback) local : new RpcResponseCallback(binder);
                    }
                    ParcelHelper.enforceNoDataAvail(data);
                    onRpcRequestWithResponse(request, callback);
                    break;
                }
                // Unknown codes return false.
                default: return false;
            }
        } else {
            // The decoded zzcf is discarded, but reading it still advances the parcel before the
            // check.
            ParcelHelper.readParcelable(data, zzcf.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
        }
        // Both handled paths return true without calling writeNoException on reply.
        return true;
    }
}
