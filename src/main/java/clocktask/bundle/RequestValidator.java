/*
 * Validates incoming request bundles by routing each to a per-operation Request. The constructor
 * fills a table keyed by operation ordinal: seven operations when isApp is true and a different
 * three otherwise. isBundleValid first checks the shared OPERATION and version keys, then looks up
 * the handler by operation id and returns its matches result. A bundle for an operation not
 * registered on this side is rejected.
 */
package clocktask.bundle;

import android.os.Bundle;
import android.util.SparseArray;

public final class RequestValidator {
    /**
     * SparseArray maps int ordinals to handlers without boxing; an operation not registered for
     * this constructor flag reads back as null.
     */
    private SparseArray<Request> handlers = new SparseArray<>();

    public RequestValidator(boolean isApp) {
        if (isApp) {
            Request request;

            request = new GetNextAlarmRequest();
            // Each handler is keyed by the ordinal of the operation it reports, the same value the
            // factories write under OPERATION.
            handlers.put(request.getOperation().ordinal(),
                    request);
            request = new CancelInternalAlarmRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
            request = new DismissAlarmRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
            request = new SetAlarmRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
            request = new SetLookAndFeelRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
            request = new SnoozeAlarmRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
            request = new GetAlarmsRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
        } else {
            Request request;

            request = new QueryAlarmEventRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
            request = new QueryInternalAlarmEventRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
            request = new ShowAlarmsRequest();
            handlers.put(request.getOperation().ordinal(),
                    request);
        }
    }

    public boolean isBundleValid(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        if (!bundle.containsKey("com.example.clocktask.extra.OPERATION")) {
            return false;
        }

        if (!bundle.containsKey("com.example.clocktask.extra.INT_VERSION_CODE")) {
            return false;
        }

        // The version code must be stored as an int
        if (bundle.getInt("com.example.clocktask.extra.INT_VERSION_CODE", 0) !=
                bundle.getInt("com.example.clocktask.extra.INT_VERSION_CODE", 1)) {
            return false;
        }

        // containsKey has already passed, so -1 here means the OPERATION value is not an int.
        int operationId = bundle.getInt("com.example.clocktask.extra.OPERATION", -1);

        if (operationId == -1) {
            return false;
        }

        Request request = handlers.get(operationId);

        // For example, a QUERY_ALARM_EVENT bundle given to a validator built with isApp true finds
        // no handler and is rejected.
        if (request == null) {
            return false;
        }

        return request.matches(bundle);
    }

}
