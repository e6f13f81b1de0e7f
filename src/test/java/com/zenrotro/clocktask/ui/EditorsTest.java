/*
 * Checks the plugin editor screens mostly through TaskerHost.edit. It opens a named editor with an
 * optional saved bundle, built by parseBundle from "KEY:type=value;" text with i, s and b types.
 * It fills fields given as "id=value;" pairs and returns a text report of blurb, bundle keys,
 * variables, dialogs, toasts and timeout, where "result: nothing" marks a refused edit. Spinner
 * fields store position plus one, so spinner=0 gives 1 and spinner=3 gives 4. The last tests drive
 * single editors directly to check their dialogs.
 */
package com.zenrotro.clocktask.ui;

import static example.TaskerHost.edit;
import static example.TaskerHost.parseBundle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.zenrotro.clocktask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import tasker.PluginHelper;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    private static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output, output.contains(part));
        }
    }

    /**
     * Opens the editor with no saved bundle, fills the given fields and expects no result at all.
     */
    private static void assertRefused(String editor, String fields) throws Exception {
        assertHas(edit(editor, null, fields), "result: nothing");
    }

    @Test
    public void setAlarmReadsItsSavedBundleBackAndReturnsTheEdit() throws Exception {
        // Only the label is edited. Every other saved value comes back, DAYS included with
        // destination 2, and DAYS is listed in VARIABLE_REPLACE_KEYS.
        String out = edit("FireSetAlarmActivity",
                parseBundle("OPERATION:i=0;INT_VERSION_CODE:i=1;TIME:s=6.15;LABEL:s=gym;DESTINATION:i=2;VIBRATE:b=true;DAYS:s=2,6"),
                "editTextLabel=gym2");
        assertHas(out, "blurb: Set alarm gym2", "DAYS:s=2,6;DESTINATION:i=2;", "LABEL:s=gym2;", "TIME:s=6.15;VIBRATE:b=true",
                "VARIABLE_REPLACE_KEYS:s=com.example.clocktask.extra.DAYS", "timeout: 30000");

        // Spinner position 0 stores destination 1, which writes no DAYS. A variable in the time
        // field is passed through as written.
        out = edit("FireSetAlarmActivity", null, "editTextTime=%when;editTextLabel=wake;spinnerDestination=0;onlyByTasker=true");
        assertHas(out, "DESTINATION:i=1;", "ONLY_TASKER:b=true", "TIME:s=%when");
        assertTrue(out, !out.contains("DAYS"));
    }

    @Test
    public void setAlarmRefusesBadTimesLabelsAndDays() throws Exception {
        // Refused in turn: an empty label, a label with '#', hour 24, minute 60 with the '.'
        // separator, the time %t, and days with 2 repeated. A variable in the days field is kept
        // unchecked.
        assertRefused("FireSetAlarmActivity", "editTextTime=7:30;editTextLabel=");
        assertRefused("FireSetAlarmActivity", "editTextTime=7:30;editTextLabel=a#b");
        assertRefused("FireSetAlarmActivity", "editTextTime=24:00;editTextLabel=x");
        assertRefused("FireSetAlarmActivity", "editTextTime=7.60;editTextLabel=x");
        assertRefused("FireSetAlarmActivity", "editTextTime=%t;editTextLabel=x");
        assertRefused("FireSetAlarmActivity", "editTextTime=7:30;editTextLabel=x;spinnerDestination=1;editTextDays=2,5,2");
        assertHas(edit("FireSetAlarmActivity", null, "editTextTime=7:30;editTextLabel=x;spinnerDestination=1;editTextDays=%days"),
                "DAYS:s=%days");
    }

    @Test
    public void daysDialogStartsFromTheSavedDays() {
        // The saved bundle rides in EXTRA_BUNDLE of the EDIT_SETTING intent, the way a plugin host
        // opens an editor.
        Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").putExtra(PluginHelper.EXTRA_BUNDLE,
                parseBundle("OPERATION:i=0;INT_VERSION_CODE:i=1;TIME:s=6.15;LABEL:s=gym;DESTINATION:i=2;VIBRATE:b=false;DAYS:s=2,6"));
        FireSetAlarmActivity activity = Robolectric.buildActivity(FireSetAlarmActivity.class, intent).setup().get();
        activity.findViewById(R.id.daysButton).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Monday and Friday come ticked; Wednesday is added to them.
        assertTrue(dialog.getListView().isItemChecked(0) && dialog.getListView().isItemChecked(4));
        // List position p stands for day p + 2. Saved days 2 and 6 tick positions 0 and 4, and
        // clicking position 2 adds day 4, giving "2,4,6" in order.
        Shadows.shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2,4,6", ((EditText) activity.findViewById(R.id.editTextDays)).getText().toString());
    }

    @Test
    public void dismissReturnsTheFieldsOfItsModeAndChecksThem() throws Exception {
        // A saved mode 1 bundle is read back with hour and minutes, and a dialog is shown on
        // opening. Spinner 3 stores mode 4 and needs no fields.
        String out = edit("FireDismissActivity",
                parseBundle("OPERATION:i=1;INT_VERSION_CODE:i=1;SEARCH_MODE:i=1;HOUR:s=7;MINUTES:s=5"), "editTextApp=com.alarm");
        assertHas(out, "dialog: shown", "blurb: By time", "HOUR:s=7;", "MINUTES:s=5;", "SEARCH_MODE:i=1;", "TARGET_APP:s=com.alarm");
        assertHas(edit("FireDismissActivity", null, "spinner=3"), "blurb: Next", "SEARCH_MODE:i=4");
        assertHas(edit("FireDismissActivity", null, "spinner=0;editTextHour=%hr;editTextMinutes=59"), "HOUR:s=%hr");
        // Hour 24 and minute 60 are refused, as is mode 2 (spinner 1) with an empty label.
        assertRefused("FireDismissActivity", "spinner=0;editTextHour=24;editTextMinutes=0");
        assertRefused("FireDismissActivity", "spinner=0;editTextHour=7;editTextMinutes=60");
        assertRefused("FireDismissActivity", "spinner=1;editTextLabel=");
    }

    @Test
    public void snoozeTakesANumberOrAVariable() throws Exception {
        // A saved duration appears in the blurb. With spinner 0 and no duration, the blurb ends
        // right after "Snooze alarm".
        assertHas(edit("FireSnoozeAlarmActivity", parseBundle("OPERATION:i=3;INT_VERSION_CODE:i=1;DESTINATION:i=2;SNOOZE_DURATION:s=4"), null),
                "blurb: Snooze alarm for 4 minutes", "DESTINATION:i=2;", "SNOOZE_DURATION:s=4");
        assertHas(edit("FireSnoozeAlarmActivity", null, "spinner=0"), "blurb: Snooze alarm\n", "DESTINATION:i=1;");
        // A nested variable is accepted as the duration, while -1 and the variable %a are refused.
        assertHas(edit("FireSnoozeAlarmActivity", null, "editText=%list(%idx)"), "SNOOZE_DURATION:s=%list(%idx)");
        assertRefused("FireSnoozeAlarmActivity", "editText=-1");
        assertRefused("FireSnoozeAlarmActivity", "editText=%a");
    }

    @Test
    public void deleteInternalNeedsALabelUnlessAllAreDeleted() throws Exception {
        // A label is required unless DELETE_ALL is set; a saved delete-all bundle returns an empty
        // LABEL.
        assertHas(edit("FireDeleteInternalAlarm", null, "editTextLabel=wake"), "blurb: Delete alarm wake", "DELETE_ALL:b=false;",
                "LABEL:s=wake");
        assertHas(edit("FireDeleteInternalAlarm", parseBundle("OPERATION:i=2;INT_VERSION_CODE:i=1;LABEL:s=old;DELETE_ALL:b=true"), null),
                "blurb: Delete all", "LABEL:s=;");
        assertRefused("FireDeleteInternalAlarm", "editTextLabel=");
    }

    @Test
    public void getAlarmsNamesTheVariablesOfOneOrAllAlarms() throws Exception {
        // One label yields single-alarm variables; no label yields the array variables for all
        // alarms.
        assertHas(edit("FireGetAlarms", null, "editTextLabel=wake"), "blurb: Get alarm wake", "variable: %cttime Alarm time");
        assertHas(edit("FireGetAlarms", null, null), "blurb: Get all alarms", "variable: %cttimes()", "variable: %ctlabels()");
        // A bundle of another operation is not read back.
        assertHas(edit("FireGetAlarms", parseBundle("OPERATION:i=0;INT_VERSION_CODE:i=1;TIME:s=1:1;LABEL:s=x;DESTINATION:i=1;VIBRATE:b=false"), null),
                "blurb: Get all alarms");
    }

    @Test
    public void editorsWithoutInputAnswerAtOnce() throws Exception {
        // Editors with no input return their bundle without any field being filled.
        assertHas(edit("FireGetNextAlarm", null, null), "OPERATION:i=4", "variable: %ctnext", "variable: %ctnextapp", "timeout: 30000");
        assertHas(edit("QueryAlarmChangeActivity", null, null), "blurb: Next alarm changed", "OPERATION:i=5", "variable: %ctnextapp");
        assertHas(edit("QueryShowAlarms", null, null), "blurb: Show alarms", "OPERATION:i=9");
    }

    @Test
    public void alarmEventRestoresItsSubEvent() throws Exception {
        // Opened as Tasker edits an event, the saved bundle is checked as a condition's.
        assertHas(edit("QueryAlarmEventActivity", parseBundle("OPERATION:i=6;INT_VERSION_CODE:i=1;SUB_EVENT:i=3"), null),
                "SUB_EVENT:i=3", "variable: %ctlabel");
    }

    @Test
    public void variableButtonInsertsTheChosenHostVariable() {
        // Each host variable is given as its name, a newline and a description; only the name is
        // inserted.
        Intent intent = new Intent().putExtra(PluginHelper.EXTRA_RELEVANT_VARIABLES, new String[]{"%time\nTime", "%label\nLabel"});
        FireSnoozeAlarmActivity activity = Robolectric.buildActivity(FireSnoozeAlarmActivity.class, intent).setup().get();
        EditText duration = activity.findViewById(R.id.editText);
        duration.setText("123");
        // A selection made backwards, as Android allows, is replaced all the same.
        duration.setSelection(2, 1);
        activity.findViewById(R.id.snoozeButtonVar).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 picks %label, which replaces the selected "2" between "1" and "3" even though
        // the selection runs from 2 back to 1.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("1%label3", duration.getText().toString());
    }

    @Test
    public void findAppButtonOffersTheAppsThatHandleTheAction() throws Exception {
        ResolveInfo clock = new ResolveInfo();
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "com.clock";
        clock.activityInfo.name = "com.clock.Dismiss";
        clock.activityInfo.applicationInfo = new ApplicationInfo();
        clock.activityInfo.applicationInfo.packageName = "com.clock";
        clock.nonLocalizedLabel = "Clock";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.clock";
        installed.applicationInfo = clock.activityInfo.applicationInfo;
        // Installs com.clock and registers its activity as the handler of DISMISS_ALARM, so the
        // chooser has exactly one app to list.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.DISMISS_ALARM"), clock);
        FireDismissActivity activity = Robolectric.buildActivity(FireDismissActivity.class).setup().get();
        activity.findViewById(R.id.imageButtonFindApp).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser's list may fill after the click, so this polls up to 50 times, 20 ms apart,
        // until it has rows.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, chooser.getListView().getCount());
        Shadows.shadowOf(chooser).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        // Choosing the row writes the app's package name, not its label, into the field.
        assertEquals("com.clock", ((EditText) activity.findViewById(R.id.editTextApp)).getText().toString());
    }
}
