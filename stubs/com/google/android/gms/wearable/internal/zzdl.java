// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzdl extends StandIn {
    public static final Creator<zzdl> CREATOR = new Creator<>(zzdl::new, zzdl[]::new);
}
