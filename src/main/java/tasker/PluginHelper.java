/*
 * Reads and writes the extras a Locale or Tasker host exchanges with the plug-in, all through
 * static methods with no state of their own. Incoming intents and bundles are scrubbed first, so
 * unreadable contents cannot throw later, and are then checked for the plug-in bundle and the
 * host's capability bits. A setting returns variables in result extras or, after a pending answer,
 * through signalFinish, which broadcasts the completion intent the host named. Condition uses the
 * same capability check with its own bit, and Events round-trips data through a request query.
 */
package tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.List;

/**
 * The Locale / Tasker plug-in protocol, with the keys of Tasker's plug-in documentation: the
 * bundle the host stores, the variables the host passes in and takes back, data passed through a
 * query request, and the result of a setting that finishes later.
 */
public final class PluginHelper {

    public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    public static final String EXTRA_STRING_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    /** Tasker opens the editor of an event condition with this action. */
    public static final String ACTION_EDIT_EVENT = "net.dinglisch.android.tasker.ACTION_EDIT_EVENT";
    public static final String EXTRA_RELEVANT_VARIABLES = "net.dinglisch.android.tasker.RELEVANT_VARIABLES";
    public static final String EXTRA_VARIABLE_REPLACE_KEYS = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS";
    public static final String EXTRA_REQUESTED_TIMEOUT = "net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT";
    public static final String EXTRA_HOST_CAPABILITIES = "net.dinglisch.android.tasker.extras.HOST_CAPABILITIES";
    public static final String EXTRA_VARIABLES = "net.dinglisch.android.tasker.extras.VARIABLES";
    public static final String EXTRA_COMPLETION_INTENT = "net.dinglisch.android.tasker.extras.COMPLETION_INTENT";
    public static final String EXTRA_RESULT_CODE = "net.dinglisch.android.tasker.extras.RESULT_CODE";
    public static final String EXTRA_PASS_THROUGH_DATA = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";

    /**
     * Bit flags tested with & against the host's capability int, so a host sending 6 has both bits
     * set and one sending 2 only the setting bit.
     */
    public static final int CAPABILITY_SETTING_RETURN_VARIABLES = 2;
    public static final int CAPABILITY_CONDITION_RETURN_VARIABLES = 4;

    private PluginHelper() {
    }

    /**
     * Guards against a bundle holding a class this app cannot load: reading it then throws, and
     * such a bundle is emptied. Returns true when it was emptied.
     */
    public static boolean scrub(Bundle bundle) {
        // With no bundle there is nothing to empty, so the answer is false.
        if (bundle == null) {
            return false;
        }
        try {
            // containsKey makes the bundle unpack its parcelled contents, so a class that cannot
            // be loaded throws here instead of at a later read.
            bundle.containsKey(null);
        } catch (Exception e) {
            // Clearing drops the contents that cannot be read, so later reads of this bundle
            // succeed.
            bundle.clear();
            return true;
        }
        return false;
    }

    public static boolean scrub(Intent intent) {
        if (intent != null && scrub(intent.getExtras())) {
            // The intent's extras are replaced with an empty bundle, so later reads of the intent
            // also find nothing to throw on.
            intent.replaceExtras(new Bundle());
            return true;
        }
        return false;
    }

    /**
     * True when the host's request carries a plug-in bundle.
     */
    public static boolean hasPluginBundle(Bundle extras) {
        return extras != null && extras.containsKey(EXTRA_BUNDLE);
    }

    /**
     * Adds the variables to the result extras that go back to the host.
     */
    public static void addVariableBundle(Bundle resultExtras, Bundle variables) {
        // Any bundle already stored under EXTRA_VARIABLES is overwritten; resultExtras must not be
        // null or putBundle throws.
        resultExtras.putBundle(EXTRA_VARIABLES, variables);
    }

    private static boolean hostSupports(Bundle extras, int capability) {
        // A missing key reads as 0, so a host that sends no capabilities supports nothing; for
        // example 6 & 4 is 4, true, while 2 & 4 is 0, false.
        return extras != null && (extras.getInt(EXTRA_HOST_CAPABILITIES, 0) & capability) != 0;
    }

    public static class Setting {
        /**
         * True when the host that fired the setting takes variables back.
         */
        public static boolean hostSupportsVariableReturn(Bundle extras) {
            return hostSupports(extras, CAPABILITY_SETTING_RETURN_VARIABLES);
        }

        /**
         * The keys whose values the host replaces its variables in before it fires the setting,
         * stored in the bundle as one space-separated string.
         */
        public static void setVariableReplaceKeys(Bundle bundle, List<String> keys) {
            // Keys "a" and "b" are stored as "a b"; the host splits this string on spaces, so a
            // key must not contain one.
            bundle.putString(EXTRA_VARIABLE_REPLACE_KEYS, TextUtils.join(" ", keys));
        }

        /**
         * Tells the host the result of a setting that answered "pending": the fire intent names
         * the completion intent to send. Returns false when it names none.
         */
        public static boolean signalFinish(Context context, Intent fireIntent, int resultCode, Bundle variables) {
            // Without the extra the host never asked for a later answer, so nothing is sent.
            String uri = fireIntent.getStringExtra(EXTRA_COMPLETION_INTENT);
            if (uri == null) {
                return false;
            }
            try {
                // URI_INTENT_SCHEME reads the intent-form string the host wrote; a malformed
                // string returns false and sends nothing.
                Intent completion = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                completion.putExtra(EXTRA_RESULT_CODE, resultCode);
                if (variables != null) {
                    // Variables are added only when given, so the host may receive just the result
                    // code.
                    completion.putExtra(EXTRA_VARIABLES, variables);
                }
                context.sendBroadcast(completion);
                return true;
            } catch (URISyntaxException e) {
                return false;
            }
        }
    }

    public static class Condition {
        /**
         * True when the host that asks for the condition takes variables back.
         */
        public static boolean hostSupportsVariableReturn(Bundle extras) {
            return hostSupports(extras, CAPABILITY_CONDITION_RETURN_VARIABLES);
        }
    }

    public static class Events {
        /**
         * Adds data to a request-query intent; the host hands it back with the query it sends.
         */
        public static void attachData(Intent requestQuery, Bundle data) {
            // getData reads the same key back from the query intent the host sends.
            requestQuery.putExtra(EXTRA_PASS_THROUGH_DATA, data);
        }

        public static Bundle getData(Intent query) {
            // Gives null when the query carries no attached data.
            return query.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
        }
    }
}
