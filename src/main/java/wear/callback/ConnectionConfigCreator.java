/*
 * Rebuilds a zzcf from a safe-parcel encoded Parcel. The object header gives the end position,
 * each tagged field up to that point is read by its id, and the collected int and four booleans go
 * to the constructor.
 */
package wear.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzcf;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionConfigCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any field missing from the parcel keeps these defaults of false or 0.
        boolean wifiLockAcquired = false, bleEnabled = false, connectionEnabled = false, wifiEnabled = false;
        int connectionMode = 0;
        while (parcel.dataPosition() < end) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 1: connectionMode = SafeParcelReader.readInt(parcel, field); break;
                case 2: wifiEnabled = SafeParcelReader.readBoolean(parcel, field); break;
                case 3: connectionEnabled = SafeParcelReader.readBoolean(parcel, field); break;
                case 4: bleEnabled = SafeParcelReader.readBoolean(parcel, field); break;
                case 5: wifiLockAcquired = SafeParcelReader.readBoolean(parcel, field); break;
                // Unknown ids are skipped by their header length, so parcels carrying extra fields
                // still decode.
                default: SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        // Fails if reading did not stop exactly at the end position given by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor arguments follow field ids 1 through 5 in order.
        return new zzcf(connectionMode, wifiEnabled, connectionEnabled, bleEnabled, wifiLockAcquired);
    }

    @Override public final Object[] newArray(int size) {
        return new zzcf[size];
    }
}
