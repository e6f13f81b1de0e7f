// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzgm extends StandIn {
    public static final Creator<zzgm> CREATOR = new Creator<>(zzgm::new, zzgm[]::new);
}
