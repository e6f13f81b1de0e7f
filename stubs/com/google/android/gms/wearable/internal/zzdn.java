// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzdn extends StandIn {
    public static final Creator<zzdn> CREATOR = new Creator<>(zzdn::new, zzdn[]::new);
}
