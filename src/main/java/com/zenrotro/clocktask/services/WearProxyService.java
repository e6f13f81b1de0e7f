/*
 * Binds to the Play services wearable service when created, registers a listener, and keeps the
 * node list that the registration callback delivers. Callers bind through LocalBinder and call
 * updateAlarm. The label and the ringing flag are stored, and send pushes that state to every
 * known node whenever the state or the node list changes. Matching incoming messages are
 * rebroadcast in-process with LocalBroadcastManager. onDestroy removes the listener and drops the
 * binding.
 */
package com.zenrotro.clocktask.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzao;
import com.google.android.gms.wearable.internal.zzbf;
import com.google.android.gms.wearable.internal.zzd;
import com.google.android.gms.wearable.internal.zzfx;
import com.google.android.gms.wearable.internal.zzgm;
import com.google.android.gms.wearable.internal.zzi;
import com.google.android.gms.wearable.internal.zzl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import wear.callback.ChannelInfoCallback;
import wear.callback.ConnectedNodesCallback;
import wear.callback.NoOpStatusCallback;
import wear.callback.NodeListResult;
import wear.callback.RpcResponseCallback;
import wear.callback.WearableListenerStub;
import wear.callback.WearableServiceProxy;

/**
 * Tells the connected watches which alarm is ringing (path /clocktask/alarm, the label as data, no
 * data when none rings) and turns their replies (/clocktask/dismiss, /clocktask/snooze) into the
 * local WEAR_CMD broadcast that the ringing alarm acts on. It talks to the wearable service of
 * Google Play services.
 */
public class WearProxyService extends Service {

    /**
     * Every state message goes out on this path; the two paths below are the only incoming ones
     * acted on.
     */
    public static final String PATH_ALARM = "/clocktask/alarm";
    public static final String PATH_DISMISS = "/clocktask/dismiss";
    public static final String PATH_SNOOZE = "/clocktask/snooze";

    /**
     * Returned from onBind so that callers in the same process get the service object directly.
     */
    public class LocalBinder extends Binder {
        public WearProxyService getService() {
            return WearProxyService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Replaced as a whole each time the connected-nodes callback runs, and emptied on disconnect.
     */
    private final List<String> nodes = new ArrayList<>();
    /**
     * Null until connected, and null again after a disconnect or a failed listener registration;
     * send does nothing while it is null.
     */
    private WearableServiceProxy wearable;
    /**
     * The last state from updateAlarm, kept so it can be sent again when a node list arrives.
     */
    private String label;
    private boolean ringing;

    private final WearableListenerStub listener = new WearableListenerStub() {
        @Override
        public void onMessageReceived(zzi message) {
            // message.c is compared with both reply paths, and any other message is ignored.
            if (PATH_DISMISS.equals(message.c) || PATH_SNOOZE.equals(message.c)) {
                // The extra is true for dismiss and false for snooze, so a receiver needs to
                // handle only one action.
                Intent command = new Intent("com.zenrotro.clocktask.action.WEAR_CMD")
                        .putExtra("com.zenrotro.clocktask.extra.DISMISS_CMD", PATH_DISMISS.equals(message.c));
                LocalBroadcastManager.getInstance(WearProxyService.this).sendBroadcast(command);
            }
        }

        // The remaining callbacks must be implemented for the stub but do nothing.
        @Override public void onDataItemDeleted(zzgm value) {}
        @Override public void onDataItemChanged(zzgm value) {}
        @Override public void onRpcRequest(zzfx value) {}
        @Override public void onRpcRequestWithResponse(zzfx request, RpcResponseCallback callback) {}
        @Override public void onDataItemsBatch(List items) {}
        @Override public void onDataChanged(DataHolder dataHolder) {}
        @Override public void onChannelOpened(zzao value) {}
        @Override public void onChannelInput(zzbf value) {}
        @Override public void onEntityUpdate(zzl value) {}
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder leaves wearable null, so send keeps doing nothing.
            if (service == null) {
                return;
            }
            wearable = new WearableServiceProxy(service);
            try {
                // The callback passed with the registration receives a NodeListResult. It replaces
                // the node list and resends the current state, so an update made before connecting
                // still reaches the watches.
                wearable.addWearableListener(new ConnectedNodesCallback(result -> {
                    nodes.clear();
                    nodes.addAll(((NodeListResult) result).getNodes());
                    send();
                }), new zzd(listener.asBinder()));
            } catch (RemoteException e) {
                // On failure the proxy is dropped, so send treats the service as not connected.
                wearable = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            wearable = null;
            // Clearing the nodes keeps messages from going to stale nodes until a fresh list
            // arrives.
            nodes.clear();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // BIND_AUTO_CREATE creates the remote service if it is not running, and setPackage limits
        // resolution to that package.
        bindService(new Intent("com.google.android.gms.wearable.BIND").setPackage("com.google.android.gms"),
                connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        if (wearable != null) {
            try {
                // The listener is removed before unbinding, while the binder can still be used.
                wearable.removeWearableListener(new NoOpStatusCallback());
            } catch (RemoteException ignored) {
                // the wearable service is gone already
            }
        }
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Tells the watches that the alarm with this label rings, or, with ringing false, that none
     * does. Without a connection yet, the watches hear it once connected.
     */
    public void updateAlarm(String label, boolean ringing) {
        this.label = label;
        this.ringing = ringing;
        send();
    }

    private void send() {
        if (wearable == null) {
            return;
        }
        // A null label also sends no data, even while ringing.
        byte[] data = ringing && label != null ? label.getBytes(StandardCharsets.UTF_8) : null;
        // Each node gets its own message, and an empty node list sends nothing.
        for (String node : nodes) {
            try {
                // The callback ignores the result, so delivery is never confirmed.
                wearable.sendMessage(new ChannelInfoCallback(result -> { }), node, PATH_ALARM, data);
            } catch (RemoteException ignored) {
                // the watch hears the next update
            }
        }
    }
}
