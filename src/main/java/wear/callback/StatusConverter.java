/*
 * Builds a Status from a bare status code, with no message attached.
 */
package wear.callback;

import com.google.android.gms.common.api.Status;

final class StatusConverter {

    private StatusConverter() {
    }

    static Status toStatus(int statusCode) {
        return new Status(statusCode);
    }
}
