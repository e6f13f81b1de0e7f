// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzep extends StandIn {
    public static final Creator<zzep> CREATOR = new Creator<>(zzep::new, zzep[]::new);
}
