// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzer extends StandIn {
    public static final Creator<zzer> CREATOR = new Creator<>(zzer::new, zzer[]::new);
}
