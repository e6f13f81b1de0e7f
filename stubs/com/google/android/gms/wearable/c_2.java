// Stand-in for a Play services wearable client type, which no served package has in this shape.
package com.google.android.gms.wearable;

/**
 * Marks a wearable client.
 */
public interface c_2 {
}
