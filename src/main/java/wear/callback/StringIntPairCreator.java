package wear.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zziv;

import parcel.FieldReader;

/**
 * Field 1 is a string tag and fields 2 and 3 are ints. Absent fields leave null or 0, and a
 * repeated field keeps its last value.
 */
public final class StringIntPairCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        int end = FieldReader.validateHeader(parcel);
        int index = 0, version = 0; String tag = null;
        while (parcel.dataPosition() < end) {
            int field = FieldReader.readFieldHeader(parcel);
            switch (FieldReader.getFieldId(field)) {
                case 1: tag = FieldReader.readString(parcel, field); break;
                case 2: version = FieldReader.readInt(parcel, field); break;
                case 3: index = FieldReader.readInt(parcel, field); break;
                default: FieldReader.skipField(parcel, field);
            }
        }
        FieldReader.ensureAtEnd(parcel, end);
        // Argument order is tag, version, index, matching field ids 1, 2 and 3.
        return new zziv(tag, version, index);
    }

    @Override public final Object[] newArray(int size) {
        return new zziv[size];
    }
}
