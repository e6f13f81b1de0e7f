// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The node a call reached: a status code and the node id.
 */
public class zzhc extends StandIn {
    public static final Parcelable.Creator<zzhc> CREATOR = new Parcelable.Creator<zzhc>() {
        @Override
        public zzhc createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int b = 0;
            String c = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2: b = SafeParcelReader.readInt(parcel, header); break;
                    case 3: c = SafeParcelReader.createString(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzhc(b, c);
        }

        @Override
        public zzhc[] newArray(int size) {
            return new zzhc[size];
        }
    };

    public final int b;
    public final String c;

    public zzhc(int b, String c) {
        this.b = b;
        this.c = c;
    }

    @Override
    protected void writeFields(Parcel parcel) {
        SafeParcelWriter.writeInt(parcel, 2, b);
        SafeParcelWriter.writeString(parcel, 3, c, false);
    }
}
