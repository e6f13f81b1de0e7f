// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzdp extends StandIn {
    public static final Creator<zzdp> CREATOR = new Creator<>(zzdp::new, zzdp[]::new);
}
