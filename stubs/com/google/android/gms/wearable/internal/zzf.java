// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzf extends StandIn {
    public static final Creator<zzf> CREATOR = new Creator<>(zzf::new, zzf[]::new);
}
