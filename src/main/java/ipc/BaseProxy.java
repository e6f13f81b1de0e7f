/*
 * Subclasses start a call with obtainData, append its arguments, and pass the parcel to transact,
 * which owns it from then on. Calls block until the reply arrives, and an exception written by the
 * remote side is rethrown from the reply.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a binder interface: each call writes the interface token, then its arguments,
 * and reads back the exception header of the reply.
 */
public class BaseProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * The token must come first, because the receiving stub checks it before reading any
     * arguments.
     */
    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and recycles its data; an exception the other side wrote is thrown here. */
    protected void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking two-way call rather than a oneway one.
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels return to the pool even on failure, so the caller must not touch data
            // after transact.
            data.recycle();
            reply.recycle();
        }
    }
}
