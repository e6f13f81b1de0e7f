// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * One int, field 2; the app's IntValueCreator reads it.
 */
public class zzby extends StandIn {
    public static final Parcelable.Creator<zzby> CREATOR = new wear.callback.IntValueCreator();

    public final int b;

    public zzby(int value) {
        b = value;
    }

    @Override
    protected void writeFields(Parcel parcel) {
        SafeParcelWriter.writeInt(parcel, 2, b);
    }
}
