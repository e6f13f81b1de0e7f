// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzl extends StandIn {
    public static final Creator<zzl> CREATOR = new Creator<>(zzl::new, zzl[]::new);
}
