// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzbw extends StandIn {
    public static final Creator<zzbw> CREATOR = new Creator<>(zzbw::new, zzbw[]::new);
}
