/*
 * Starts the main activity as the launcher would and walks it through a comma-separated script of
 * replies, printing the screen's state after each. run alternates answer and describe. describe
 * drains what the activity started and remembers the pending permission request, the permission
 * screen and any screen opened for a result. answer uses those fields to feed the next reply back
 * and clears each once used. Because answer relies on what describe recorded, describe must run
 * first and again after every reply; at the end the settings entries are listed and the window is
 * drawn to a PNG.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenrotro.clocktask.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Starts the app as the launcher does (see README), then answers as a user would, one reply after
 * another (-Dreplies=): to a dialog ok, no, cancel or check (ticks its box); to a permission request
 * granted or denied; to a screen opened for a result ok, ok=URI or cancel; click:KEY touches a
 * settings entry; set=N sets the open dialog's number picker to N and presses OK. After each it
 * prints the texts of the screen's dialog, what was asked or opened, and at the end the screen,
 * saving its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * The action the platform uses for its permission screen; describe uses it to tell that screen
     * apart from other screens started for a result.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private Activity activity;
    /**
     * Set when describe sees a permission request, and cleared once answer replies to it.
     */
    private ShadowActivity.PermissionsRequest permission;
    /**
     * The latest non-permission screen started for a result; answer sends its result and then
     * clears it.
     */
    private ShadowActivity.IntentForResult opened;
    /**
     * receiveResult finds the request code by this intent, so the permission answer must be sent
     * against the one actually started.
     */
    private ShadowActivity.IntentForResult permissionScreen;
    private final StringBuilder out = new StringBuilder();

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // visible attaches the window so views get sizes, which both picture and touch need.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        describe();
        // Empty items, such as those from an empty property or a doubled comma, are skipped.
        for (String reply : System.getProperty("replies", "").split(",")) {
            if (!reply.isEmpty()) {
                out.append("> ").append(reply).append('\n');
                answer(reply);
                // The looper is idled twice so that work posted by the first round of messages
                // also runs before describe.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                describe();
            }
        }
        out.append("screen (the settings, title: summary):\n");
        entries(settings().getPreferenceScreen(), out);
        // The picture line is appended after the settings listing, then everything prints at once.
        System.out.print(out.append(picture(activity, "target/screen.png")));
    }

    /** Saves a picture of the activity's screen; returns the line that names it. */
    static String picture(Activity activity, String path) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        return "picture: " + path + "\n";
    }

    /** Touches the entry's row in the settings list, as a user does. */
    public static void touch(PreferenceFragment settings, String key) {
        // A row matches by identity with the entry findPreference returns; each match is clicked
        // through performItemClick with a freshly made row view, which reports the tap to the
        // list's listener.
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == settings.findPreference(key)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
            }
        }
    }

    /**
     * The fragment is found by the id named settings, which is resolved by name at run time from
     * the app's resources.
     */
    private PreferenceFragment settings() {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(
                activity.getResources().getIdentifier("settings", "id", activity.getPackageName()));
    }

    /**
     * Groups print their title in brackets when they have one and then recurse; leaves print their
     * title and, if set, their summary. A root screen without a title prints no header.
     */
    static void entries(Preference preference, StringBuilder out) {
        if (preference instanceof PreferenceGroup) {
            if (preference.getTitle() != null) {
                out.append("  [").append(preference.getTitle()).append("]\n");
            }
            for (int i = 0; i < ((PreferenceGroup) preference).getPreferenceCount(); i++) {
                entries(((PreferenceGroup) preference).getPreference(i), out);
            }
        } else {
            out.append("  ").append(preference.getTitle());
            if (preference.getSummary() != null) {
                out.append(": ").append(preference.getSummary());
            }
            out.append('\n');
        }
    }

    /**
     * getLatestDialog keeps the last dialog even after it closes, so a dialog counts only while it
     * is still showing.
     */
    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Checks in this order: a click reply, then an open dialog, then a pending permission request,
     * then a screen awaiting a result; a reply that fits none of these is ignored.
     */
    private void answer(String reply) {
        Dialog dialog = showing();
        if (reply.startsWith("click:")) {
            touch(settings(), reply.substring(6));
        } else if (dialog != null) {
            // set=N takes the number picker as the first child of the dialog's custom frame and
            // then presses OK.
            if (reply.startsWith("set=")) {
                ((NumberPicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0))
                        .setValue(Integer.parseInt(reply.substring(4)));
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (reply.equals("check")) {
                ((CheckBox) dialog.findViewById(activity.getResources().getIdentifier("checkBox", "id", activity.getPackageName()))).setChecked(true);
            } else if (reply.equals("cancel")) {
                // cancel fires the dialog's cancel path rather than a button; any other reply
                // except ok presses the negative button.
                dialog.cancel();
            } else {
                ((AlertDialog) dialog).getButton(reply.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        } else if (permission != null) {
            // Every requested permission gets the same answer; for example, two requested and
            // granted gives two PERMISSION_GRANTED entries.
            int[] results = new int[permission.requestedPermissions.length];
            Arrays.fill(results, reply.equals("granted") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Granting also updates the shadow, so later permission checks agree with the reply.
            if (reply.equals("granted")) {
                Shadows.shadowOf(activity).grantPermissions(permission.requestedPermissions);
            }
            // The permission screen answers as Android's does, so the activity may ask again.
            Shadows.shadowOf(activity).receiveResult(permissionScreen.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permission.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            permission = null;
        } else if (opened != null) {
            // ok=URI returns OK with that URI as data, ok returns OK with no data, and anything
            // else cancels.
            Intent data = reply.startsWith("ok=") ? new Intent().setData(Uri.parse(reply.substring(3))) : null;
            Shadows.shadowOf(activity).receiveResult(opened.intent, reply.startsWith("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            opened = null;
        }
    }

    private void describe() {
        Dialog dialog = showing();
        if (dialog != null) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult forResult;
        // Screens started for a result are drained first; the permission screen and any other
        // screen are kept for answer.
        while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
            if (REQUEST_PERMISSIONS.equals(forResult.intent.getAction())) {
                permissionScreen = forResult;
            } else {
                opened = forResult;
            }
        }
        Intent started;
        // Each started screen is reported from this queue; a permission request prints the
        // permissions it asks for.
        while ((started = shadow.getNextStartedActivity()) != null) {
            if (REQUEST_PERMISSIONS.equals(started.getAction())) {
                permission = shadow.getLastRequestedPermission();
                out.append("asks: ").append(String.join(", ", permission.requestedPermissions)).append('\n');
            } else {
                out.append("opens: ").append(started.getAction()).append('\n');
            }
        }
        // The toast record is reset after printing so the same toast is not reported again after
        // the next reply.
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            ShadowToast.reset();
        }
    }

    /**
     * Hidden views and their subtrees are skipped; visible text views with text print one line
     * each, depth first.
     */
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
