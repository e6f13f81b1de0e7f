/*
 * Implements c_2 but declares no members of its own, so it adds no behavior.
 */
package wear.callback;

public final class EmptyWearableClient implements com.google.android.gms.wearable.c_2 {
}
