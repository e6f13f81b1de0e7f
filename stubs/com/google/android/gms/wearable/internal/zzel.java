// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzel extends StandIn {
    public static final Creator<zzel> CREATOR = new Creator<>(zzel::new, zzel[]::new);
}
