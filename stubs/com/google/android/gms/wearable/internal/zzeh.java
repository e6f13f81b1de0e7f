// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/**
 * The connected nodes: a status code and the node ids.
 */
public class zzeh extends StandIn {
    public static final Parcelable.Creator<zzeh> CREATOR = new Parcelable.Creator<zzeh>() {
        @Override
        public zzeh createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int b = 0;
            List<String> c = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2: b = SafeParcelReader.readInt(parcel, header); break;
                    case 3: c = SafeParcelReader.createStringList(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzeh(b, c);
        }

        @Override
        public zzeh[] newArray(int size) {
            return new zzeh[size];
        }
    };

    public final int b;
    public final List<String> c;

    public zzeh(int b, List<String> c) {
        this.b = b;
        this.c = c;
    }

    @Override
    protected void writeFields(Parcel parcel) {
        SafeParcelWriter.writeInt(parcel, 2, b);
        SafeParcelWriter.writeStringList(parcel, 3, c, false);
    }
}
