// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzhg extends StandIn {
    public static final Creator<zzhg> CREATOR = new Creator<>(zzhg::new, zzhg[]::new);
}
