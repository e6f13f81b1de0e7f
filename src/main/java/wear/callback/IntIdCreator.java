/*
 * Rebuilds a zzcc from a safe-parcel. Only field id 2 is read, as an int, every other field is
 * skipped, and that value becomes the single constructor argument.
 */
package wear.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzcc;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntIdCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays 0 when field 2 is absent; if field 2 appears twice, the later value wins.
        int value = 0;
        while (parcel.dataPosition() < end) {
            int field = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(field) != 2) { SafeParcelReader.skipUnknownField(parcel, field); continue; }
            value = SafeParcelReader.readInt(parcel, field);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzcc(value);
    }

    @Override public final Object[] newArray(int size) {
        return new zzcc[size];
    }
}
