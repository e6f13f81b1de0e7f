// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzdr extends StandIn {
    public static final Creator<zzdr> CREATOR = new Creator<>(zzdr::new, zzdr[]::new);
}
