// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * One int, field 2; the app's IntValueCreator reads it.
 */
public class zzby implements Parcelable {
    public static final Parcelable.Creator<zzby> CREATOR = new wear.callback.IntValueCreator();

    public final int b;

    public zzby(int value) {
        b = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, b);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
