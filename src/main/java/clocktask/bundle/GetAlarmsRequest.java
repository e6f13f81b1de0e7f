/*
 * Builds and checks the get-alarms bundle, which holds a fixed version code, the GET_ALARMS
 * ordinal and, when given, a target app name.
 */
package clocktask.bundle;

import android.os.Bundle;
import android.text.TextUtils;

public class GetAlarmsRequest implements Request {

    public static Bundle createBundle(String targetApp) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", 200057);
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.GET_ALARMS.ordinal());

        if (!TextUtils.isEmpty(targetApp)) {
            // The target app name is written under the LABEL key, not TARGET_APP.
            bundle.putString("com.example.clocktask.extra.LABEL", targetApp);
        }

        return bundle;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.GET_ALARMS;
    }

    @Override
    public boolean matches(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // The two mandatory keys alone satisfy this, so the optional name is never required.
        return bundle.keySet().size() >= 2;
    }
}
