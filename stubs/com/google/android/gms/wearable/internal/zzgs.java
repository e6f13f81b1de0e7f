// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzgs extends StandIn {
    public static final Creator<zzgs> CREATOR = new Creator<>(zzgs::new, zzgs[]::new);
}
