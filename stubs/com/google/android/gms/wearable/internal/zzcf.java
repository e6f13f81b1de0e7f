// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The connection settings; the app's ConnectionConfigCreator reads them.
 */
public class zzcf extends StandIn {
    public static final Parcelable.Creator<zzcf> CREATOR = new wear.callback.ConnectionConfigCreator();

    public final int connectionMode;
    public final boolean wifiEnabled;
    public final boolean connectionEnabled;
    public final boolean bleEnabled;
    public final boolean wifiLockAcquired;

    public zzcf(int connectionMode, boolean wifiEnabled, boolean connectionEnabled, boolean bleEnabled, boolean wifiLockAcquired) {
        this.connectionMode = connectionMode;
        this.wifiEnabled = wifiEnabled;
        this.connectionEnabled = connectionEnabled;
        this.bleEnabled = bleEnabled;
        this.wifiLockAcquired = wifiLockAcquired;
    }

    @Override
    protected void writeFields(Parcel parcel) {
        SafeParcelWriter.writeInt(parcel, 1, connectionMode);
        SafeParcelWriter.writeBoolean(parcel, 2, wifiEnabled);
        SafeParcelWriter.writeBoolean(parcel, 3, connectionEnabled);
        SafeParcelWriter.writeBoolean(parcel, 4, bleEnabled);
        SafeParcelWriter.writeBoolean(parcel, 5, wifiLockAcquired);
    }
}
