/*
 * Builds and checks the query-alarm-event bundle, which carries only the version code from
 * AppVersion and the QUERY_ALARM_EVENT ordinal.
 */
package clocktask.bundle;

import android.content.Context;
import android.os.Bundle;

import appinfo.AppVersion;

public class QueryAlarmEventRequest implements Request {

    public static Bundle createBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", AppVersion.getVersionCode(context));
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.QUERY_ALARM_EVENT.ordinal());

        return bundle;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.QUERY_ALARM_EVENT;
    }

    @Override
    public boolean matches(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // The two keys written by createBundle are enough; no operation-specific key is checked.
        return bundle.keySet().size() >= 2;
    }
}
