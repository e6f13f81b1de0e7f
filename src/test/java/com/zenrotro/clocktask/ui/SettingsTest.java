/*
 * Drives MainActivity's settings screen. Each test builds it through the shared controller, taps
 * preferences by key through Launcher.touch, and answers the permission requests and started
 * activities the shadow records. It then checks preferences, summaries, toasts and dialogs.
 * Start-up begins a chain of first-run steps, which upToOverlayNotice plays in order because each
 * step starts only after the previous one is answered.
 */
package com.zenrotro.clocktask.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import java.util.Arrays;

import example.AlarmRing;
import example.Launcher;

import com.zenrotro.clocktask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Three grant results; the tests pass this whole array even where fewer permissions were
     * asked.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /**
     * setup runs create, start and resume, so the first-run steps have begun before any test body.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing has been requested yet, instead of failing on a missing request.
     */
    private static String[] lastAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        return request == null ? null : request.requestedPermissions;
    }

    private static SharedPreferences prefs(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Touches the preference with this key in the settings fragment, then idles so dialogs and
     * posted work appear before the caller checks.
     */
    private static void click(MainActivity activity, String key) {
        Launcher.touch((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings), key);
        idle();
    }

    /** Plays the steps up to the overlay notice: Play services, notifications, battery, survived a recreation. */
    private MainActivity upToOverlayNotice() {
        MainActivity activity = controller.get();
        Dialog playServices = ShadowDialog.getLatestDialog();
        assertTrue(playServices.isShowing());
        // Cancelling the Play services dialog moves on to the notification permission request; the
        // activity started with it is dropped.
        activity.onCancel(playServices);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, lastAsked(activity)[0]);
        Shadows.shadowOf(activity).getNextStartedActivity();

        // The steps survive a recreation: nothing is asked again, and the reply goes on from there.
        activity = controller.recreate().get();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // The reply, request code 9, reaches the recreated activity and leads to the battery
        // optimisation screen. Cancelling that screen brings up the overlay notice.
        activity.onRequestPermissionsResult(9, new String[]{Manifest.permission.POST_NOTIFICATIONS}, GRANTED);
        Intent battery = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        Shadows.shadowOf(activity).receiveResult(battery, Activity.RESULT_CANCELED, null);
        idle();
        return activity;
    }

    @Test
    public void firstRunStepsEndInTheOverlaySettings() {
        MainActivity activity = upToOverlayNotice();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.checkBox)).setChecked(true);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(prefs(activity).getBoolean("dont_show_again_overlay_perm", false));
    }

    @Test
    public void overlayNoticeRefusedOpensNothing() {
        MainActivity activity = upToOverlayNotice();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button starts nothing, and with the box unticked the flag stays false.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs(activity).getBoolean("dont_show_again_overlay_perm", false));
    }

    @Test
    public void pickedImageIsStoredAndNamedAfterTheGrantSteps() {
        MainActivity activity = controller.get();
        click(activity, "file");
        assertTrue(Arrays.asList(lastAsked(activity)).contains(Manifest.permission.READ_MEDIA_IMAGES));
        Shadows.shadowOf(activity).getNextStartedActivity();
        // Request code 3 answers the media permissions. A cancelled folder grant sets
        // primary_no_grant and goes on to the document picker.
        activity.onRequestPermissionsResult(3, lastAsked(activity), GRANTED);
        Intent grant = Shadows.shadowOf(activity).getNextStartedActivity();
        Shadows.shadowOf(activity).receiveResult(grant, Activity.RESULT_CANCELED, null);
        assertTrue(prefs(activity).getBoolean("primary_no_grant", false));

        Intent picker = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/document/beach.png")));
        assertEquals("content://media/document/beach.png", prefs(activity).getString("file_background", null));
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings);
        // The picked URI is stored whole, while the summary shows only its last path segment.
        assertEquals("beach.png", settings.findPreference("file").getSummary());

        click(activity, "clear_background");
        assertNull(prefs(activity).getString("file_background", null));
        assertNull(settings.findPreference("file").getSummary());

        // A denied media permission ends the steps; the next pick starts them again.
        click(activity, "file");
        Shadows.shadowOf(activity).getNextStartedActivity();
        // One denied result ends the steps with nothing started.
        activity.onRequestPermissionsResult(3, lastAsked(activity), new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        Shadows.shadowOf(activity).grantPermissions(lastAsked(activity));
        click(activity, "file");
        // With the permissions now held, the next tap opens the picker directly.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void settingsEntriesDoWhatTheyOffer() {
        MainActivity activity = controller.get();
        click(activity, "color_preference");
        AlertDialog colour = (AlertDialog) ShadowDialog.getLatestDialog();
        ((com.rarepebble.colorpicker.ColorPickerView) ((ViewGroup) colour.findViewById(android.R.id.custom)).getChildAt(0)).setColor(0xff00ff00);
        colour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xff00ff00, prefs(activity).getInt("color_preference", 0));

        // Each getNextStartedActivity call pops one entry, keeping the later checks on the
        // activity started by the next tap.
        Shadows.shadowOf(activity).getNextStartedActivity();
        click(activity, "face_detection");
        assertEquals(Manifest.permission.CAMERA, lastAsked(activity)[0]);
        Shadows.shadowOf(activity).getNextStartedActivity();

        click(activity, "grant_primary");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, "grant_sdcard");
        // Robolectric has no SD card and no app to open for the tasker entry, so both taps answer
        // with a toast.
        assertEquals("No SD card found", ShadowToast.getTextOfLatestToast());
        click(activity, "tasker");
        assertEquals("No app found", ShadowToast.getTextOfLatestToast());
        click(activity, "share");
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, "privacy");
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, "license");
        AlertDialog license = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.license_msg), Shadows.shadowOf(license).getMessage());
    }

    @Test
    public void defaultSnoozePickedInItsDialogSnoozesADoubleTappedAlarm() throws Exception {
        MainActivity activity = controller.get();
        click(activity, "default_snooze");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // The picker opens at 5, the default used when nothing is stored; the chosen 10 is stored
        // as an int and shown in the summary.
        assertEquals(5, picker.getValue());
        picker.setValue(10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(10, prefs(activity).getInt("default_snooze", 0));
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings);
        assertEquals("Snooze for 10 minutes", settings.findPreference("default_snooze").getSummary());

        AlarmRing ring = new AlarmRing();
        ring.ring("nap", null, false, false, true);
        ring.act("doubletap");
        // The stored value reaches the alarm screen: a double tap there snoozes for 10 minutes
        // instead of 5.
        assertTrue(ring.out.toString(), ring.out.toString().contains("(in 10 min)"));
    }
}
