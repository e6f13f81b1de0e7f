// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The request to add a listener: the listener's binder.
 */
public class zzd extends StandIn {
    public static final Parcelable.Creator<zzd> CREATOR = new Parcelable.Creator<zzd>() {
        @Override
        public zzd createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            IBinder listener = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2: listener = SafeParcelReader.readIBinder(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new zzd(listener);
        }

        @Override
        public zzd[] newArray(int size) {
            return new zzd[size];
        }
    };

    public final IBinder listener;

    public zzd(IBinder listener) {
        this.listener = listener;
    }

    @Override
    protected void writeFields(Parcel parcel) {
        SafeParcelWriter.writeIBinder(parcel, 2, listener, false);
    }
}
