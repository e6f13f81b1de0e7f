/*
 * Checks the look editor. Reports through TaskerHost.edit must carry the image and colour fields,
 * and empty input is refused with a toast. The screen then walks the media permission and folder
 * grant steps it starts on its own, after which the file and colour buttons launch their pickers.
 */
package com.zenrotro.clocktask.ui;

import static example.TaskerHost.edit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.zenrotro.clocktask.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FireSetLookTest {

    @Test
    public void lookReturnsAnImageAColourOrNothing() throws Exception {
        String out = edit("FireSetLook", null, "editTextFile=content://media/pic.png");
        assertTrue(out, out.contains("blurb: Background content://media/pic.png") && out.contains("IMAGE:s=content://media/pic.png"));
        out = edit("FireSetLook", null, "editTextColor=#ff00ff00");
        assertTrue(out, out.contains("blurb: Colour #ff00ff00") && out.contains("COLOR:s=#ff00ff00"));
        out = edit("FireSetLook", null, "editTextFile=a.png;editTextColor=#ff00ff00");
        // With both fields set, the blurb joins the image and the lower-case colour.
        assertTrue(out, out.contains("blurb: Background a.png, colour #ff00ff00"));
        out = edit("FireSetLook", null, null);
        assertTrue(out, out.contains("result: nothing") && out.contains("toast: Invalid input"));
    }

    @Test
    public void grantStepsRunAndThePickedColourIsWritten() {
        FireSetLook activity = Robolectric.buildActivity(FireSetLook.class).setup().get();
        // Drops the first activity started during setup, so the next lookup finds the grant step
        // that follows the permission reply.
        Shadows.shadowOf(activity).getNextStartedActivity();
        String[] asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_MEDIA_IMAGES));
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Granting every asked permission, with request code 1, leads to the folder grant.
        // Cancelling that grant records primary_no_grant.
        activity.onRequestPermissionsResult(1, asked, granted);
        Intent grant = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, grant.getAction());
        Shadows.shadowOf(activity).receiveResult(grant, Activity.RESULT_CANCELED, null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("primary_no_grant", false));

        activity.findViewById(R.id.fileButton).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, Shadows.shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.colorButton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#ff1e88e5", ((EditText) activity.findViewById(R.id.editTextColor)).getText().toString());
    }
}
