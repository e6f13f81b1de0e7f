// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * One int, field 2; the app's IntIdCreator reads it.
 */
public class zzcc extends StandIn {
    public static final Parcelable.Creator<zzcc> CREATOR = new wear.callback.IntIdCreator();

    public final int b;

    public zzcc(int value) {
        b = value;
    }

    @Override
    protected void writeFields(Parcel parcel) {
        SafeParcelWriter.writeInt(parcel, 2, b);
    }
}
