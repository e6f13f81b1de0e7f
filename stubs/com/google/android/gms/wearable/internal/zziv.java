// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A tag with a version and an index; the app's StringIntPairCreator reads them.
 */
public class zziv extends StandIn {
    public static final Parcelable.Creator<zziv> CREATOR = new wear.callback.StringIntPairCreator();

    public final String tag;
    public final int version;
    public final int index;

    public zziv(String tag, int version, int index) {
        this.tag = tag;
        this.version = version;
        this.index = index;
    }

    @Override
    protected void writeFields(Parcel parcel) {
        SafeParcelWriter.writeString(parcel, 1, tag, false);
        SafeParcelWriter.writeInt(parcel, 2, version);
        SafeParcelWriter.writeInt(parcel, 3, index);
    }
}
