// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzej extends StandIn {
    public static final Creator<zzej> CREATOR = new Creator<>(zzej::new, zzej[]::new);
}
