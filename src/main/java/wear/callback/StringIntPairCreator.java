/*
 * Rebuilds a zziv from a safe-parcel by field id. Id 1 is read as a string, ids 2 and 3 as ints,
 * and any other id is skipped before the three values reach the constructor.
 */
package wear.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zziv;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringIntPairCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Missing fields leave the string null and the ints 0.
        int index = 0, version = 0; String tag = null;
        while (parcel.dataPosition() < end) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 1: tag = SafeParcelReader.createString(parcel, field); break;
                case 2: version = SafeParcelReader.readInt(parcel, field); break;
                case 3: index = SafeParcelReader.readInt(parcel, field); break;
                default: SafeParcelReader.skipUnknownField(parcel, field);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order is the string, then field 2, then field 3, which is not the declaration
        // order of the locals.
        return new zziv(tag, version, index);
    }

    @Override public final Object[] newArray(int size) {
        return new zziv[size];
    }
}
