// Stand-in base for the Play services wearable parcelables, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.function.IntFunction;
import java.util.function.Supplier;

/**
 * A parcelable in the SafeParcelable format. Its own creator skips whatever fields it reads, for
 * the stand-ins that carry none; those that do write them in writeFields.
 */
public abstract class StandIn implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        writeFields(parcel);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    /** Writes the fields of a stand-in that has some. */
    protected void writeFields(Parcel parcel) {
    }

    public static class Creator<T> implements Parcelable.Creator<T> {

        private final Supplier<T> make;
        private final IntFunction<T[]> array;

        public Creator(Supplier<T> make, IntFunction<T[]> array) {
            this.make = make;
            this.array = array;
        }

        @Override
        public T createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return make.get();
        }

        @Override
        public T[] newArray(int size) {
            return array.apply(size);
        }
    }
}
