/*
 * Describes the show-alarms request. It builds the smallest bundle for it, tagged with the
 * SHOW_ALARMS operation, and accepts any non-null bundle that has at least two keys.
 */
package clocktask.bundle;

import android.os.Bundle;

public class ShowAlarmsRequest implements Request {

    /**
     * Writes just the two keys the validator requires.
     */
    public static Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", 200057);
        // The operation is stored as the enum's ordinal, so reordering OperationType changes the
        // number a saved bundle is read as.
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.SHOW_ALARMS.ordinal());

        return bundle;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.SHOW_ALARMS;
    }

    @Override
    public boolean matches(Bundle bundle) {
        return bundle != null && bundle.keySet().size() >= 2;
    }
}
