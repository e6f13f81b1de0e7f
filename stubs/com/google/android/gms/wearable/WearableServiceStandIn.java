// Stand-in for the Play services wearable service on the device, the host that talks to the watch.
package com.google.android.gms.wearable;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzd;
import com.google.android.gms.wearable.internal.zzeh;
import com.google.android.gms.wearable.internal.zzhc;
import com.google.android.gms.wearable.internal.zzi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers the calls of the wearable service binder for one connected watch: adding a listener
 * (answered with the connected nodes), removing it (answered with a status) and sending a message
 * (the watch keeps the data of the last alarm message; answered with the node). The watch replies
 * through reply.
 */
public class WearableServiceStandIn extends Binder {

    public static final String ACTION_BIND = "com.google.android.gms.wearable.BIND";
    private static final String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableService";

    private final String node;
    private final List<IBinder> listeners = new ArrayList<>();
    private byte[] lastData;

    public WearableServiceStandIn(String node) {
        this.node = node;
    }

    /** The data of the last message the watch got, or null. */
    public byte[] getLastData() {
        return lastData;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        IBinder callbacks = data.readStrongBinder();
        switch (code) {
            case 16: {
                zzd request = data.readInt() != 0 ? zzd.CREATOR.createFromParcel(data) : null;
                if (request != null && request.listener != null) {
                    listeners.add(request.listener);
                }
                answer(callbacks, "com.google.android.gms.wearable.internal.IWearableCallbacks", 10,
                        new zzeh(0, Collections.singletonList(node)));
                break;
            }
            case 15:
                listeners.clear();
                answer(callbacks, "com.google.android.gms.wearable.internal.IWearableCallbacks", 11, new Status(0));
                break;
            case 12: {
                String to = data.readString();
                String path = data.readString();
                byte[] bytes = data.createByteArray();
                if (node.equals(to) && "/clocktask/alarm".equals(path)) {
                    lastData = bytes;
                }
                answer(callbacks, "com.google.android.gms.wearable.internal.IWearableCallbacks", 7,
                        new zzhc(node.equals(to) ? 0 : 4000, to));
                break;
            }
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    /** The watch sends a message to the phone's listeners. */
    public void reply(String path, byte[] bytes) throws RemoteException {
        for (IBinder listener : new ArrayList<>(listeners)) {
            answer(listener, "com.google.android.gms.wearable.internal.IWearableListener", 9, new zzi(0, path, bytes, node));
        }
    }

    private static void answer(IBinder to, String descriptor, int code, Parcelable value) throws RemoteException {
        if (to == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(1);
            value.writeToParcel(data, 0);
            to.transact(code, data, reply, 0);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
