package wear.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzcc;

import parcel.FieldReader;

/**
 * Builds a zzcc from field id 2 read as an int. If the field is absent the value is 0. Unknown
 * fields are skipped, and a repeated field keeps its last value.
 */
public final class IntIdCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        int end = FieldReader.validateHeader(parcel);
        int value = 0;
        while (parcel.dataPosition() < end) {
            int field = FieldReader.readFieldHeader(parcel);
            if (FieldReader.getFieldId(field) != 2) { FieldReader.skipField(parcel, field); continue; }
            value = FieldReader.readInt(parcel, field);
        }
        FieldReader.ensureAtEnd(parcel, end);
        return new zzcc(value);
    }

    @Override public final Object[] newArray(int size) {
        return new zzcc[size];
    }
}
