/*
 * Builds and checks the query-internal-alarm-event bundle: the version code from AppVersion, the
 * QUERY_INTERNAL_ALARM_EVENT ordinal and an int sub-event.
 */
package clocktask.bundle;

import android.content.Context;
import android.os.Bundle;

import appinfo.AppVersion;

public class QueryInternalAlarmEventRequest implements Request {

    public static Bundle createBundle(Context context, int subEvent) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", AppVersion.getVersionCode(context));
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.QUERY_INTERNAL_ALARM_EVENT.ordinal());
        bundle.putInt("com.example.clocktask.extra.SUB_EVENT", subEvent);

        return bundle;
    }

    @Override
    public boolean matches(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // SUB_EVENT is the one operation-specific key; only its presence is checked, not its type
        // or value.
        if (!bundle.containsKey("com.example.clocktask.extra.SUB_EVENT")) {
            return false;
        }

        // Three keys is exactly what createBundle writes, so nothing beyond it is required.
        return bundle.keySet().size() >= 3;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.QUERY_INTERNAL_ALARM_EVENT;
    }
}
