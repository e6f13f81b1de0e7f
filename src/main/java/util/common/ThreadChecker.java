/*
 * Compares the calling thread's Looper with the main one; a thread without a Looper gets null and
 * yields false.
 */
package util.common;

import android.os.Looper;

public final class ThreadChecker {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
