// Stand-in for a Play services wearable parcelable, which no served package has in this shape.
package com.google.android.gms.wearable.internal;

public class zzfx extends StandIn {
    public static final Creator<zzfx> CREATOR = new Creator<>(zzfx::new, zzfx[]::new);
}
