// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzao extends StandIn {
    public static final Creator<zzao> CREATOR = new Creator<>(zzao::new, zzao[]::new);
}
