/*
 * Rebuilds a zzby from a safe-parcel by keeping the int in field id 2 and skipping all other
 * fields, then passes it to the constructor.
 */
package wear.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzby;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntValueCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults to 0 without field 2; a repeated field 2 overwrites the earlier value.
        int value = 0;
        while (parcel.dataPosition() < end) {
            int field = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(field) != 2) { SafeParcelReader.skipUnknownField(parcel, field); continue; }
            value = SafeParcelReader.readInt(parcel, field);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzby(value);
    }

    @Override public final Object[] newArray(int size) {
        return new zzby[size];
    }
}
