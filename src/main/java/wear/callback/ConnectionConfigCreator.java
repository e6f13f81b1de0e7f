package wear.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzcf;

import parcel.FieldReader;

/**
 * Field ids 1 to 5 map to the constructor arguments. Absent fields stay 0 or false, and unknown
 * ids are skipped. The constructor order differs from the order the locals are declared in.
 */
public final class ConnectionConfigCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        int end = FieldReader.validateHeader(parcel);
        boolean wifiLockAcquired = false, bleEnabled = false, connectionEnabled = false, wifiEnabled = false;
        int connectionMode = 0;
        while (parcel.dataPosition() < end) {
            int field = FieldReader.readFieldHeader(parcel);
            switch (FieldReader.getFieldId(field)) {
                case 1: connectionMode = FieldReader.readInt(parcel, field); break;
                case 2: wifiEnabled = FieldReader.readBoolean(parcel, field); break;
                case 3: connectionEnabled = FieldReader.readBoolean(parcel, field); break;
                case 4: bleEnabled = FieldReader.readBoolean(parcel, field); break;
                case 5: wifiLockAcquired = FieldReader.readBoolean(parcel, field); break;
                default: FieldReader.skipField(parcel, field);
            }
        }
        FieldReader.ensureAtEnd(parcel, end);
        // Arguments go in field-id order: the int from field 1 first, then the booleans from
        // fields 2 to 5.
        return new zzcf(connectionMode, wifiEnabled, connectionEnabled, bleEnabled, wifiLockAcquired);
    }

    @Override public final Object[] newArray(int size) {
        return new zzcf[size];
    }
}
