/*
 * Callback whose status handler ignores the Status it receives.
 */
package wear.callback;

import com.google.android.gms.common.api.Status;

public final class NoOpStatusCallback extends BaseWearableCallbacks {
    @Override public final void onStatus(Status status) {}
}
