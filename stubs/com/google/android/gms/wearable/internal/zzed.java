// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzed extends StandIn {
    public static final Creator<zzed> CREATOR = new Creator<>(zzed::new, zzed[]::new);
}
