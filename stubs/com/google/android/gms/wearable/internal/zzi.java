// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A message from a node: request id, path, data and the sending node.
 */
public class zzi extends StandIn {
    public static final Parcelable.Creator<zzi> CREATOR = new Parcelable.Creator<zzi>() {
        @Override
        public zzi createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int b = 0;
            String c = null;
            byte[] d = null;
            String e = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2: b = SafeParcelReader.readInt(parcel, header); break;
                    case 3: c = SafeParcelReader.createString(parcel, header); break;
                    case 4: d = SafeParcelReader.createByteArray(parcel, header); break;
                    case 5: e = SafeParcelReader.createString(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzi(b, c, d, e);
        }

        @Override
        public zzi[] newArray(int size) {
            return new zzi[size];
        }
    };

    public final int b;
    public final String c;
    public final byte[] d;
    public final String e;

    public zzi(int b, String c, byte[] d, String e) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    protected void writeFields(Parcel parcel) {
        SafeParcelWriter.writeInt(parcel, 2, b);
        SafeParcelWriter.writeString(parcel, 3, c, false);
        SafeParcelWriter.writeByteArray(parcel, 4, d, false);
        SafeParcelWriter.writeString(parcel, 5, e, false);
    }
}
