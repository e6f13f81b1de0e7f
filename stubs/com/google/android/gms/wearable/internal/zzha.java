// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzha extends StandIn {
    public static final Creator<zzha> CREATOR = new Creator<>(zzha::new, zzha[]::new);
}
