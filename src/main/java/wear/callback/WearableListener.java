/*
 * Declares the methods WearableListenerStub calls for incoming data, message, RPC, channel and
 * entity events. Most take a single zz payload, but onDataItemsBatch takes a raw List and
 * onDataChanged a DataHolder.
 */
package wear.callback;

import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzao;
import com.google.android.gms.wearable.internal.zzbf;
import com.google.android.gms.wearable.internal.zzfx;
import com.google.android.gms.wearable.internal.zzgm;
import com.google.android.gms.wearable.internal.zzi;
import com.google.android.gms.wearable.internal.zzl;

import java.util.List;

public interface WearableListener extends IInterface {
    void onDataItemDeleted(zzgm value); void onDataItemChanged(zzgm value);
    void onRpcRequest(zzfx value);
    /**
     * Unlike onRpcRequest, this also receives a response callback, which is null when the caller
     * sent no binder.
     */
    void onRpcRequestWithResponse(zzfx request, RpcResponseCallback callback);
    void onMessageReceived(zzi value); void onDataItemsBatch(List items);
    void onDataChanged(DataHolder dataHolder);
    void onChannelOpened(zzao value); void onChannelInput(zzbf value);
    void onEntityUpdate(zzl value);
}
