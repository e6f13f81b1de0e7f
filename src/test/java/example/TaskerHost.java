package example;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.TreeSet;

import tasker.PluginHelper;

/**
 * Plays Tasker's part (see README): opens a plug-in editor with a saved bundle and field values and
 * prints what the editor hands back, or sends a bundle to the plug-in's receivers and prints their
 * answer. Run it with mvn test -Dtest=TaskerHost and the properties the README names.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskerHost {

    static final String PREFIX = "com.example.clocktask.extra.";
    static final String EXTRA_COMPLETED = "example.TASKER_COMPLETED";

    @Test
    public void run() throws Exception {
        String editor = System.getProperty("editor");
        String send = System.getProperty("send");
        Bundle saved = parseBundle(System.getProperty("bundle"));
        if (editor != null) {
            System.out.print(edit(editor, saved, System.getProperty("fields")));
        }
        if (send != null) {
            System.out.print(send(send, saved));
        }
    }

    /** Opens the editor as Tasker does and leaves it with Back; returns what the host receives. */
    public static String edit(String editor, Bundle saved, String fields) throws Exception {
        Class<? extends Activity> type = Class.forName("com.zenrotro.clocktask.ui." + editor).asSubclass(Activity.class);
        Intent intent = new Intent(editor.startsWith("Query") ? PluginHelper.ACTION_EDIT_CONDITION
                : "com.twofortyfouram.locale.intent.action.EDIT_SETTING");
        intent.putExtra(PluginHelper.EXTRA_RELEVANT_VARIABLES, new String[]{"%time\nTime\n", "%label\nLabel\n"});
        if (saved != null) {
            intent.putExtra(PluginHelper.EXTRA_BUNDLE, saved);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        StringBuilder out = new StringBuilder();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            out.append("dialog: shown\n");
        }
        if (fields != null && !activity.isFinishing()) {
            for (String field : fields.split(";")) {
                String[] pair = field.split("=", 2);
                View view = activity.findViewById(activity.getResources().getIdentifier(pair[0], "id", activity.getPackageName()));
                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setChecked(Boolean.parseBoolean(pair[1]));
                } else if (view instanceof Spinner) {
                    ((Spinner) view).setSelection(Integer.parseInt(pair[1]));
                } else {
                    ((TextView) view).setText(pair[1]);
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        if (!activity.isFinishing()) {
            // Under Tasker the editor is not its task's root, so Back finishes it.
            activity.finish();
        }
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        if (Shadows.shadowOf(activity).getResultCode() != Activity.RESULT_OK || result == null) {
            return out.append("result: nothing\n").append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n').toString();
        }
        out.append("result: OK\n");
        out.append("blurb: ").append(result.getStringExtra(PluginHelper.EXTRA_STRING_BLURB)).append('\n');
        out.append("bundle: ").append(formatBundle(result.getBundleExtra(PluginHelper.EXTRA_BUNDLE))).append('\n');
        String[] variables = result.getStringArrayExtra(PluginHelper.EXTRA_RELEVANT_VARIABLES);
        if (variables != null) {
            for (String variable : variables) {
                out.append("variable: ").append(variable.replace('\n', ' ').trim()).append('\n');
            }
        }
        if (result.hasExtra(PluginHelper.EXTRA_REQUESTED_TIMEOUT)) {
            out.append("timeout: ").append(result.getIntExtra(PluginHelper.EXTRA_REQUESTED_TIMEOUT, 0)).append('\n');
        }
        return out.toString();
    }

    /** Sends the bundle as Tasker fires a setting or asks for a condition, and returns the answer. */
    public static String send(String kind, Bundle bundle) throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        boolean query = kind.equals("query");
        Intent intent = new Intent(query ? "com.twofortyfouram.locale.intent.action.QUERY_CONDITION"
                : "com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(context.getPackageName());
        intent.putExtra(PluginHelper.EXTRA_BUNDLE, bundle);
        intent.putExtra(PluginHelper.EXTRA_HOST_CAPABILITIES,
                PluginHelper.CAPABILITY_CONDITION_RETURN_VARIABLES | PluginHelper.CAPABILITY_SETTING_RETURN_VARIABLES);
        intent.putExtra(PluginHelper.EXTRA_COMPLETION_INTENT, new Intent(EXTRA_COMPLETED).toUri(Intent.URI_INTENT_SCHEME));
        final ArrayList<String> answers = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent completed) {
                answers.add("completed: code " + completed.getIntExtra(PluginHelper.EXTRA_RESULT_CODE, 0)
                        + " " + formatBundle(completed.getBundleExtra(PluginHelper.EXTRA_VARIABLES)));
            }
        }, new IntentFilter(EXTRA_COMPLETED), Context.RECEIVER_EXPORTED);
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent answered) {
                Bundle extras = getResultExtras(true);
                answers.add(0, "code: " + getResultCode() + " " + formatBundle(extras.getBundle(PluginHelper.EXTRA_VARIABLES)));
            }
        }, null, 0, null, null);
        waitForAnswers(answers);
        return String.join("\n", answers) + "\n";
    }

    /** Waits for the answer, and for the completion that a pending (code 3) answer promises. */
    static void waitForAnswers(ArrayList<String> answers) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            boolean pending = !answers.isEmpty() && answers.get(0).startsWith("code: 3 ");
            if (!answers.isEmpty() && (!pending || answers.size() > 1)) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /** "KEY:t=value;..." with t one of s, i, b, l; keys without a dot take the plug-in prefix. */
    public static Bundle parseBundle(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String entry : text.split(";")) {
            String[] pair = entry.split("=", 2);
            String key = pair[0].substring(0, pair[0].length() - 2);
            key = key.contains(".") || key.startsWith("%") ? key : PREFIX + key;
            switch (pair[0].charAt(pair[0].length() - 1)) {
                case 'i': bundle.putInt(key, Integer.parseInt(pair[1])); break;
                case 'b': bundle.putBoolean(key, Boolean.parseBoolean(pair[1])); break;
                case 'l': bundle.putLong(key, Long.parseLong(pair[1])); break;
                default: bundle.putString(key, pair[1]);
            }
        }
        return bundle;
    }

    public static String formatBundle(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            char type = value instanceof Integer ? 'i' : value instanceof Boolean ? 'b' : value instanceof Long ? 'l' : 's';
            out.append(out.length() == 0 ? "" : ";").append(key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key)
                    .append(':').append(type).append('=').append(value);
        }
        return out.toString();
    }
}
