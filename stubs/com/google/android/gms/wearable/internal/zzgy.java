// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzgy extends StandIn {
    public static final Creator<zzgy> CREATOR = new Creator<>(zzgy::new, zzgy[]::new);
}
