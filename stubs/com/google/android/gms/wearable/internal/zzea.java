// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzea extends StandIn {
    public static final Creator<zzea> CREATOR = new Creator<>(zzea::new, zzea[]::new);
}
