/*
 * Client side of the wearable service. Each method obtains a data parcel from BaseProxy, writes
 * the callbacks binder first, then its own arguments, and sends the parcel under a fixed
 * transaction code.
 */
package wear.callback;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.wearable.internal.zzd;

import ipc.BaseProxy;
import ipc.ParcelHelper;

public final class WearableServiceProxy extends BaseProxy {
    public WearableServiceProxy(IBinder binder) { super(binder, "com.google.android.gms.wearable.internal.IWearableService"); }

    public final void addWearableListener(WearableCallbacks callbacks, zzd config) throws RemoteException {
        // Code 16 adds a listener with its zzd config; removal sends code 15 with only the same
        // callbacks object.
        Parcel p = obtainData(); ParcelHelper.writeStrongInterface(p, callbacks); ParcelHelper.writeParcelable(p, config); transact(16, p);
    }

    public final void removeWearableListener(WearableCallbacks callbacks) throws RemoteException {
        Parcel p = obtainData(); ParcelHelper.writeStrongInterface(p, callbacks); transact(15, p);
    }

    public final void sendMessage(WearableCallbacks callbacks, String nodeId, String path, byte[] data) throws RemoteException {
        // Under code 12 the wire layout is callbacks, node id, path, then data bytes, and this
        // order must stay fixed.
        Parcel p = obtainData(); ParcelHelper.writeStrongInterface(p, callbacks); p.writeString(nodeId); p.writeString(path); p.writeByteArray(data); transact(12, p);
    }
}
