// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzef extends StandIn {
    public static final Creator<zzef> CREATOR = new Creator<>(zzef::new, zzef[]::new);
}
