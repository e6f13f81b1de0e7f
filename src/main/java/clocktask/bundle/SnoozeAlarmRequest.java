/*
 * Builds and checks the snooze bundle: the operation ordinal, a fixed version code, and the search
 * mode, which is stored under the DESTINATION key.
 */
package clocktask.bundle;

import android.os.Bundle;
import android.text.TextUtils;

public class SnoozeAlarmRequest implements Request {

    public static Bundle createBundle(String targetApp, String snoozeDuration, int searchMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.SNOOZE_ALARM.ordinal());
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", 200057);
        bundle.putInt("com.example.clocktask.extra.DESTINATION", searchMode);

        if (!TextUtils.isEmpty(targetApp)) {
            bundle.putString("com.example.clocktask.extra.TARGET_APP", targetApp);
        }

        // Both optional keys skip null and empty strings, so the bundle has three to five keys.
        if (snoozeDuration != null && !snoozeDuration.isEmpty()) {
            bundle.putString("com.example.clocktask.extra.SNOOZE_DURATION", snoozeDuration);
        }

        return bundle;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.SNOOZE_ALARM;
    }

    @Override
    public boolean matches(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // Only two keys are required, so neither DESTINATION nor the optional keys are checked.
        return bundle.keySet().size() >= 2;
    }
}
