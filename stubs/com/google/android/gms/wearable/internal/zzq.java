// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzq extends StandIn {
    public static final Creator<zzq> CREATOR = new Creator<>(zzq::new, zzq[]::new);
}
