/*
 * Produces the three bundle shapes for the dismiss-alarm operation and checks incoming ones. Every
 * factory writes the same fixed version code, the DISMISS_ANY_ALARM ordinal and a search mode,
 * then adds either nothing more, an hour and minutes pair, or a label. The target app key is added
 * only when its name is non-empty. matches needs only the search mode key and two keys in all, so
 * any of the three shapes passes.
 */
package clocktask.bundle;

import android.os.Bundle;
import android.text.TextUtils;

public class DismissAlarmRequest implements Request {

    public static Bundle createBundle(String app, int searchMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", 200057);
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.DISMISS_ANY_ALARM.ordinal());
        bundle.putInt("com.example.clocktask.extra.SEARCH_MODE", searchMode);

        // TextUtils.isEmpty treats null and "" alike, so either one leaves TARGET_APP out and
        // gives a three-key bundle.
        if (!TextUtils.isEmpty(app)) {
            bundle.putString("com.example.clocktask.extra.TARGET_APP", app);
        }

        return bundle;
    }

    public static Bundle createBundleByTime(String app, int searchMode, String hour, String minutes) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", 200057);
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.DISMISS_ANY_ALARM.ordinal());
        bundle.putInt("com.example.clocktask.extra.SEARCH_MODE", searchMode);
        // Hour and minutes are kept as strings; with no target app this shape has five keys.
        bundle.putString("com.example.clocktask.extra.HOUR", hour);
        bundle.putString("com.example.clocktask.extra.MINUTES", minutes);

        if (!TextUtils.isEmpty(app)) {
            bundle.putString("com.example.clocktask.extra.TARGET_APP", app);
        }

        return bundle;
    }

    public static Bundle createBundleByLabel(String targetApp, int searchMode, String label) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", 200057);
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.DISMISS_ANY_ALARM.ordinal());
        bundle.putString("com.example.clocktask.extra.LABEL", label);
        bundle.putInt("com.example.clocktask.extra.SEARCH_MODE", searchMode);

        if (!TextUtils.isEmpty(targetApp)) {
            bundle.putString("com.example.clocktask.extra.TARGET_APP", targetApp);
        }

        return bundle;
    }

    @Override
    public boolean matches(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        if (!bundle.containsKey("com.example.clocktask.extra.SEARCH_MODE")) {
            return false;
        }

        // SEARCH_MODE counts as one key, so at least one more is needed, such as the OPERATION key
        // that RequestValidator already demands.
        return bundle.keySet().size() >= 2;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.DISMISS_ANY_ALARM;
    }
}
