// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzgu extends StandIn {
    public static final Creator<zzgu> CREATOR = new Creator<>(zzgu::new, zzgu[]::new);
}
