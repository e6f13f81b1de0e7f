// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzeb extends StandIn {
    public static final Creator<zzeb> CREATOR = new Creator<>(zzeb::new, zzeb[]::new);
}
