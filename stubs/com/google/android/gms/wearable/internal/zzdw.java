// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzdw extends StandIn {
    public static final Creator<zzdw> CREATOR = new Creator<>(zzdw::new, zzdw[]::new);
}
