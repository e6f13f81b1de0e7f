// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzdt extends StandIn {
    public static final Creator<zzdt> CREATOR = new Creator<>(zzdt::new, zzdt[]::new);
}
