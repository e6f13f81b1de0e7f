/*
 * Acts as a plug-in host for the app's editors and receivers under Robolectric, driven by system
 * properties. run can open an editor through edit, send one or more bundles through send or
 * trigger, and then fire the next scheduled alarm through ring, in that order. trigger and send
 * share queryData: a trigger stores the event data of the request-query broadcast the app sends,
 * and the next query send attaches that data and clears it. parseBundle and formatBundle share one
 * text form, which edit, send, ring and AlarmRing use for their output.
 */
package example;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.TreeSet;

import tasker.PluginHelper;

/**
 * Plays Tasker's part (see README): opens a plug-in editor with a saved bundle and field values and
 * prints what the editor hands back, saving a picture of it, or sends a bundle to the plug-in's
 * receivers and prints their answer. Run it with mvn test -Dtest=TaskerHost and the properties the README names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskerHost {

    /**
     * Keys without a dot get this prefix in parseBundle and lose it again in formatBundle.
     */
    static final String PREFIX = "com.example.clocktask.extra.";
    /**
     * Action of the completion intent the host passes along; the receiver registered in send
     * listens for it.
     */
    static final String EXTRA_COMPLETED = "example.TASKER_COMPLETED";

    @Test
    public void run() throws Exception {
        String editor = System.getProperty("editor");
        String send = System.getProperty("send");
        // One property serves both modes: the saved bundle for the editor, or the |-separated
        // bundles for send.
        String bundles = System.getProperty("bundle", "");
        if (editor != null) {
            System.out.print(edit(editor, parseBundle(bundles), System.getProperty("fields")));
            System.out.print(Launcher.picture(opened, "target/editor.png"));
        }
        if (send != null) {
            // Several bundles, split by |, go out in turn; kinds split by , pair with them. The kind
            // trigger sends the broadcast named in its place instead.
            String[] kinds = send.split(",");
            String[] each = bundles.split("\\|");
            for (int i = 0; i < each.length; i++) {
                // When there are fewer kinds than bundles the last kind repeats; for example,
                // query,fire with three bundles goes query, fire, fire.
                String kind = kinds[Math.min(i, kinds.length - 1)];
                if (kind.equals("trigger")) {
                    // For this kind the bundle text is a broadcast action, not a bundle.
                    trigger(each[i]);
                } else {
                    System.out.print(send(kind, parseBundle(each[i])));
                }
            }
        }
        // Runs last, so it fires whatever the sends above scheduled.
        if (Boolean.getBoolean("ring")) {
            System.out.print(ring());
        }
    }

    /** The editor that edit opened last. */
    static Activity opened;

    /** Opens the editor as Tasker does and leaves it with Back; returns what the host receives. */
    public static String edit(String editor, Bundle saved, String fields) throws Exception {
        // The editor name is a simple class name looked up in the app's ui package; an unknown
        // name throws ClassNotFoundException.
        Class<? extends Activity> type = Class.forName("com.zenrotro.clocktask.ui." + editor).asSubclass(Activity.class);
        // Names starting with Query open as an event editor, and all others as a setting editor.
        Intent intent = new Intent(editor.startsWith("Query") ? PluginHelper.ACTION_EDIT_EVENT
                : "com.twofortyfouram.locale.intent.action.EDIT_SETTING");
        // Each variable is a name, a label and an empty third part joined by newlines; the output
        // below flattens them, so "%time\nTime\n" prints as "%time Time".
        intent.putExtra(PluginHelper.EXTRA_RELEVANT_VARIABLES, new String[]{"%time\nTime\n", "%label\nLabel\n"});
        // A null saved bundle leaves the extra out, as for a new entry.
        if (saved != null) {
            intent.putExtra(PluginHelper.EXTRA_BUNDLE, saved);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        opened = activity;
        StringBuilder out = new StringBuilder();
        // Only a dialog still showing after setup is reported.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            out.append("dialog: shown\n");
        }
        // Fields are skipped if the editor already finished during setup.
        if (fields != null && !activity.isFinishing()) {
            for (String field : fields.split(";")) {
                // Each field is id=value split at the first = only, so values may themselves hold
                // =. The view type decides how the value is read: a CompoundButton takes true or
                // false, a Spinner a position, and anything else is cast to TextView.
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
            // Runs the work posted by field changes before the editor closes.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        if (!activity.isFinishing()) {
            // Under Tasker the editor is not its task's root, so Back finishes it.
            activity.finish();
        }
        // The result is read from the shadow after finish, so whatever the editor set up to and
        // during finishing is seen.
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // Any code but OK, or no intent, gives "nothing"; the latest toast is printed with it,
        // even when that is null.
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
        // hasExtra tells a missing timeout apart from one of 0.
        if (result.hasExtra(PluginHelper.EXTRA_REQUESTED_TIMEOUT)) {
            out.append("timeout: ").append(result.getIntExtra(PluginHelper.EXTRA_REQUESTED_TIMEOUT, 0)).append('\n');
        }
        return out.toString();
    }

    /** The data of the last request-query broadcast, which Tasker hands back with its query. */
    static Bundle queryData;

    /**
     * Sends a broadcast (such as android.app.action.NEXT_ALARM_CLOCK_CHANGED) and keeps the data of
     * the request-query broadcast the plug-in answers with.
     */
    public static void trigger(String action) {
        Application context = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to the app's own receivers.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The whole broadcast record is scanned, so the last request-query broadcast sent so far
        // wins, even one from an earlier trigger.
        for (Intent sent : Shadows.shadowOf(context).getBroadcastIntents()) {
            if ("com.twofortyfouram.locale.intent.action.REQUEST_QUERY".equals(sent.getAction())) {
                queryData = PluginHelper.Events.getData(sent);
            }
        }
    }

    /**
     * Sends the bundle as Tasker fires a setting or asks for a condition, and returns the answer.
     * The app has the battery exemption and the overlay permission that its first-run steps ask
     * for, unless -Dexempt=false or -Doverlay=false.
     */
    public static String send(String kind, Bundle bundle) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Both are set on every send from the properties, so each send sees the same defaults.
        Shadows.shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(
                context.getPackageName(), !"false".equals(System.getProperty("exempt")));
        ShadowSettings.setCanDrawOverlays(!"false".equals(System.getProperty("overlay")));
        boolean query = kind.equals("query");
        Intent intent = new Intent(query ? "com.twofortyfouram.locale.intent.action.QUERY_CONDITION"
                : "com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(context.getPackageName());
        intent.putExtra(PluginHelper.EXTRA_BUNDLE, bundle);
        // The host announces, by Tasker's documented values, only that it takes back the variables
        // of the kind it sends: 2 for a setting, 4 for a condition.
        intent.putExtra(PluginHelper.EXTRA_HOST_CAPABILITIES, query ? 4 : 2);
        // The completion intent travels as a URI string; the receiver below records any broadcast
        // of that action as a completion.
        intent.putExtra(PluginHelper.EXTRA_COMPLETION_INTENT, new Intent(EXTRA_COMPLETED).toUri(Intent.URI_INTENT_SCHEME));
        // Event data from the last trigger goes only to the next query and is then dropped, so one
        // trigger feeds one query.
        if (query && queryData != null) {
            PluginHelper.Events.attachData(intent, queryData);
            queryData = null;
        }
        final ArrayList<String> answers = new ArrayList<>();
        // Registered before the broadcast goes out, so a completion sent during the same idle is
        // not missed.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent completed) {
                answers.add("completed: code " + completed.getIntExtra(PluginHelper.EXTRA_RESULT_CODE, 0)
                        + " " + formatBundle(completed.getBundleExtra(PluginHelper.EXTRA_VARIABLES)));
            }
        }, new IntentFilter(EXTRA_COMPLETED), Context.RECEIVER_EXPORTED);
        // The final receiver sees the result code and extras the app's receivers set; its line is
        // put first in answers because waitForAnswers reads index 0 as the answer.
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent answered) {
                Bundle extras = getResultExtras(true);
                answers.add(0, "code: " + getResultCode() + " " + formatBundle(extras.getBundle(PluginHelper.EXTRA_VARIABLES)));
            }
        }, null, 0, null, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Android runs the services the plug-in starts; Robolectric only records them.
        Intent service;
        // Each recorded service is created and started with flags 0 and start id 1; any service it
        // starts is picked up by the same loop.
        while ((service = Shadows.shadowOf(context).getNextStartedService()) != null) {
            answers.add("service: " + service.getComponent().getShortClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        }
        waitForAnswers(answers);
        // Only the first started activity is reported.
        Intent started = Shadows.shadowOf(context).getNextStartedActivity();
        if (started != null) {
            answers.add("started: " + started + " " + formatBundle(started.getExtras()));
        }
        return String.join("\n", answers) + "\n";
    }

    /** AlarmManager's part: the next scheduled alarm's time comes and its intent goes out. */
    public static String ring() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Only the next alarm is fired; any others stay scheduled.
        if (alarm == null) {
            return "ring: no alarm scheduled\n";
        }
        alarm.operation.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(context).getNextStartedActivity();
        return "ring: at " + alarm.getTriggerAtMs() + " started " + (started == null ? "nothing"
                : started.getComponent().getShortClassName() + " " + formatBundle(started.getExtras())) + "\n";
    }

    /** Waits for the answer, and for the completion that a pending (code 3) answer promises. */
    static void waitForAnswers(ArrayList<String> answers) throws InterruptedException {
        // Up to 50 rounds of 100 ms, about five seconds, then returns without error, and the
        // caller prints whatever answers arrived.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // A first answer with code 3 is pending, so the loop keeps going until a completed
            // line also arrives; any other first answer ends the wait.
            boolean pending = !answers.isEmpty() && answers.get(0).startsWith("code: 3 ");
            if (!answers.isEmpty() && (!pending || answers.stream().anyMatch(a -> a.startsWith("completed")))) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /** "KEY:t=value;..." with t one of s, i, b, l; keys without a dot take the plug-in prefix. */
    public static Bundle parseBundle(String text) {
        // Null or empty text gives null, which edit treats as no saved bundle.
        if (text == null || text.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String entry : text.split(";")) {
            String[] pair = entry.split("=", 2);
            // The key is everything before the two-character type suffix; for example, hour:i=7
            // stores int 7 under PREFIX plus hour, while a key with a dot or starting with % stays
            // as written.
            String key = pair[0].substring(0, pair[0].length() - 2);
            key = key.contains(".") || key.startsWith("%") ? key : PREFIX + key;
            // Any type letter other than i, b or l stores a string.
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
        // A null bundle prints as empty text.
        if (bundle == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Keys are sorted so the output is stable whatever the bundle's own order.
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            // Values other than Integer, Boolean and Long are marked s and printed by their
            // toString.
            char type = value instanceof Integer ? 'i' : value instanceof Boolean ? 'b' : value instanceof Long ? 'l' : 's';
            out.append(out.length() == 0 ? "" : ";").append(key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key)
                    .append(':').append(type).append('=').append(value);
        }
        return out.toString();
    }
}
