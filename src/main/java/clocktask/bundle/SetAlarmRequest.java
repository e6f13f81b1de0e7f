/*
 * Builds and checks the set-alarm bundle. Both factories write the version code from AppVersion,
 * the SET_ALARM ordinal, time, label, destination, a vibrate flag, an optional sound path and the
 * tasker-only flag. createBundle also writes days, which createBundleWithoutDays leaves out.
 * matches demands the four core keys and at least six keys in all.
 */
package clocktask.bundle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import appinfo.AppVersion;

public class SetAlarmRequest implements Request {

    public static Bundle createBundle(Context context, String time, String label, int destination,
                                      String path, boolean vibrate, String days, boolean onlyTaskerApp) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", AppVersion.getVersionCode(context));
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.SET_ALARM.ordinal());
        bundle.putString("com.example.clocktask.extra.TIME", time);
        bundle.putString("com.example.clocktask.extra.LABEL", label);
        bundle.putInt("com.example.clocktask.extra.DESTINATION", destination);
        bundle.putBoolean("com.example.clocktask.extra.VIBRATE", vibrate);

        // A null or empty path leaves SOUND out, so this bundle has eight keys instead of nine.
        if (!TextUtils.isEmpty(path)) {
            bundle.putString("com.example.clocktask.extra.SOUND", path);
        }

        bundle.putString("com.example.clocktask.extra.DAYS", days);
        bundle.putBoolean("com.example.clocktask.extra.ONLY_TASKER", onlyTaskerApp);

        return bundle;
    }

    public static Bundle createBundleWithoutDays(Context context, String time, String label, int destination,
                                                 String path, boolean vibrate, boolean onlyTaskerApp) {
        // With no days and no sound path this variant writes seven keys.
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", AppVersion.getVersionCode(context));
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.SET_ALARM.ordinal());
        bundle.putString("com.example.clocktask.extra.TIME", time);
        bundle.putString("com.example.clocktask.extra.LABEL", label);
        bundle.putInt("com.example.clocktask.extra.DESTINATION", destination);
        bundle.putBoolean("com.example.clocktask.extra.VIBRATE", vibrate);

        if (!TextUtils.isEmpty(path)) {
            bundle.putString("com.example.clocktask.extra.SOUND", path);
        }

        bundle.putBoolean("com.example.clocktask.extra.ONLY_TASKER", onlyTaskerApp);

        return bundle;
    }

    @Override
    public boolean matches(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // containsKey is true for a key stored with a null value, so a null time or label still
        // passes here.
        if (!bundle.containsKey("com.example.clocktask.extra.TIME") ||
                !bundle.containsKey("com.example.clocktask.extra.LABEL") ||
                !bundle.containsKey("com.example.clocktask.extra.DESTINATION") ||
                !bundle.containsKey("com.example.clocktask.extra.VIBRATE")) {
            return false;
        }

        // The four keys above plus the version and operation keys make six, which every factory
        // bundle exceeds; DAYS, SOUND and ONLY_TASKER are never required.
        return bundle.keySet().size() >= 6;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.SET_ALARM;
    }
}
