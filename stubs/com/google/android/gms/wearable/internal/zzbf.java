// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzbf extends StandIn {
    public static final Creator<zzbf> CREATOR = new Creator<>(zzbf::new, zzbf[]::new);
}
