// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzgo extends StandIn {
    public static final Creator<zzgo> CREATOR = new Creator<>(zzgo::new, zzgo[]::new);
}
