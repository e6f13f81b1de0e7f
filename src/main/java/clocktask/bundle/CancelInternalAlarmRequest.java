/*
 * Builds and checks the cancel-internal-alarm bundle: createBundle writes the version code from
 * AppVersion, the CANCEL_INTERNAL_ALARM ordinal, a label and a delete-all flag, and matches
 * accepts a bundle that has the label and flag keys among at least four keys.
 */
package clocktask.bundle;

import android.content.Context;
import android.os.Bundle;

import appinfo.AppVersion;

public class CancelInternalAlarmRequest implements Request {

    public static Bundle createBundle(Context context, String label, boolean deleteAll) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", AppVersion.getVersionCode(context));
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.CANCEL_INTERNAL_ALARM.ordinal());
        bundle.putString("com.example.clocktask.extra.LABEL", label);
        bundle.putBoolean("com.example.clocktask.extra.DELETE_ALL", deleteAll);

        return bundle;
    }

    @Override
    public boolean matches(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        if (!bundle.containsKey("com.example.clocktask.extra.LABEL") ||
                !bundle.containsKey("com.example.clocktask.extra.DELETE_ALL")) {
            return false;
        }

        // A bundle from createBundle has exactly four keys, so it passes; containsKey is true even
        // when the label was stored as null.
        return bundle.keySet().size() >= 4;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.CANCEL_INTERNAL_ALARM;
    }
}
