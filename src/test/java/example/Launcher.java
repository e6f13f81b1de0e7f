package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrotro.clocktask.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (see README), prints the texts of its screen and of any
 * dialog, and saves a picture of the screen; -Dclick=KEY clicks that settings entry first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        String click = System.getProperty("click");
        if (click != null) {
            PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(
                    activity.getResources().getIdentifier("settings", "id", activity.getPackageName()));
            Preference preference = settings.findPreference(click);
            preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("screen:\n");
        texts(screen, out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            out.append("started: ").append(started).append('\n');
        }
        String[] requested = Shadows.shadowOf(activity).getLastRequestedPermission() == null ? null
                : Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (requested != null) {
            out.append("permissions asked: ").append(String.join(", ", requested)).append('\n');
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.print(out.append("picture: target/screen.png\n"));
    }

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
