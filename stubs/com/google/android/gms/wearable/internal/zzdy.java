// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzdy extends StandIn {
    public static final Creator<zzdy> CREATOR = new Creator<>(zzdy::new, zzdy[]::new);
}
