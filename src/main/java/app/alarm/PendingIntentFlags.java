/*
 * ORs the immutability flag into PendingIntent flags when the running API level defines it, so
 * NotificationHelper can pass one value on every version.
 */
package app.alarm;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentFlags {

    // Adds FLAG_IMMUTABLE on API 23 and later.
    public static int withImmutableFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }

        return flags;
    }
}
