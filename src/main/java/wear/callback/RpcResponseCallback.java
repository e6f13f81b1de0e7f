/*
 * Wraps the given binder in a proxy under the fixed interface descriptor of the wearable RPC
 * response callback.
 */
package wear.callback;

import android.os.IBinder;

import ipc.BaseProxy;

/**
 * The binder through which the answer to a request with response goes back.
 */
public class RpcResponseCallback extends BaseProxy {

    public RpcResponseCallback(IBinder binder) {
        super(binder, "com.google.android.gms.wearable.internal.IRpcResponseCallback");
    }
}
