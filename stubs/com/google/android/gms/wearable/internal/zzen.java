// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzen extends StandIn {
    public static final Creator<zzen> CREATOR = new Creator<>(zzen::new, zzen[]::new);
}
