/*
 * Exercises the ringing alarm screen under Robolectric. Each test has an AlarmRing helper ring an
 * alarm from a label and an optional ringtone URI, then drives a gesture, broadcast, audio focus
 * change or notification action. It checks the text the helper writes to its out buffer, the
 * stored Alarm, and the shadowed system services. All tests share the one application and its
 * default preferences, so a preference written at the start of a test, such as colour or snooze,
 * is read by the screen rung after it. The helper's output grows with each step, so later checks
 * can match text written when the alarm rang.
 */
package com.zenrotro.clocktask.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenrotro.clocktask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.alarm.Alarm;
import example.AlarmRing;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest {

    /**
     * Robolectric gives every test a fresh application, so these preferences start empty in each
     * test unless the test writes them.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final AlarmRing ring = new AlarmRing();

    /**
     * Acts on the ringing screen and returns the helper's whole buffer, not only the reaction, so
     * callers can match lines written at ring time as well.
     */
    private String actOn(String action) throws Exception {
        ring.act(action);
        return ring.out.toString();
    }

    /**
     * Each part is matched as a plain substring in any order; the full output is the failure
     * message, so a miss shows everything the helper logged.
     */
    private static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output, output.contains(part));
        }
    }

    @Test
    public void swipeDismissesWithEventOne() throws Exception {
        // The stored record is already gone while the alarm rings. A swipe reports sub events 3
        // and 1 and leaves nothing stored. With no colour preference the tint is #ff1e88e5.
        ActivityAlarm activity = ring.ring("wake", null, true, false, true);
        assertNull(Alarm.load(context, "wake"));
        assertHas(actOn("swipe"), "wake, tinted #ff1e88e5, with the clock", "vibrating: true", "after swipe: closed",
                "EXTRA_SUB_EVENT:i=3;", "EXTRA_SUB_EVENT:i=1;", "stored: nothing");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleTapSnoozesForTheDefaultMinutes() throws Exception {
        // The colour preference changes the tint. The double tap snoozes for the default 5 minutes
        // and stores the alarm again with its ringtone kept.
        prefs.edit().putInt("color_preference", 0xff00ff00).apply();
        ring.ring("nap", "content://ring/1", false, false, true);
        assertHas(actOn("doubletap"), "tinted #ff00ff00", "after doubletap: closed", "EXTRA_SUB_EVENT:i=2;", "(in 5 min)");
        Alarm again = Alarm.load(context, "nap");
        assertEquals("content://ring/1", again.getRingtone().toString());
        // The alarm now scheduled with AlarmManager must fire at exactly the time stored for the
        // snoozed alarm.
        assertEquals(again.getTime(), Shadows.shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void secondAlarmWithoutASoundDoesNotTakeTheFirstOnes() throws Exception {
        // The first alarm has a ringtone; the second, saved without one, arrives while it plays.
        ActivityAlarm activity = ring.ring("first", "content://media/internal/audio/media/12", false, false, true);
        assertEquals("player STARTED content://media/internal/audio/media/12", AlarmRing.playing(activity));
        // The second alarm comes while the first rings: the screen takes its intent.
        Alarm second = new Alarm();
        second.setLabel("second");
        second.setEnabled(true);
        second.setTime(System.currentTimeMillis() + 60_000);
        second.save(context);
        // The saved intent of the pending intent the app would schedule is handed to the already
        // open screen through newIntent.
        ring.alarm.newIntent(Shadows.shadowOf(ActivityAlarm.createAlarmPendingIntent(context, second, true)).getSavedIntent());
        // The first sound stops (player IDLE), and after the snooze the second alarm is stored
        // with no ringtone, so the first alarm's sound is never copied onto it.
        assertEquals("player IDLE", AlarmRing.playing(activity));
        actOn("doubletap");
        assertNull(Alarm.load(context, "second").getRingtone());
    }

    @Test
    public void secondAlarmAfterAPermanentFocusLossRingsAgain() throws Exception {
        ActivityAlarm activity = ring.ring("first", "content://media/internal/audio/media/12", false, false, true);
        // The device's player: a call on a released one throws, as on Android.
        Shadows.shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer"))
                .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A permanent loss comes before the second alarm, which, unlike the previous test, is
        // neither saved nor enabled. If that loss released the player, EMULATE makes any later
        // call on it throw, so the STARTED status shows the second alarm plays through a usable
        // player.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Alarm second = new Alarm();
        second.setLabel("second");
        second.setRingtone(Uri.parse("content://media/internal/audio/media/12"));
        second.setTime(System.currentTimeMillis() + 60_000);
        ring.alarm.newIntent(Shadows.shadowOf(ActivityAlarm.createAlarmPendingIntent(context, second, true)).getSavedIntent());
        assertEquals("player STARTED content://media/internal/audio/media/12", AlarmRing.playing(activity));
    }

    @Test
    public void volumeComesBackAfterTheFadeAndAfterDucking() throws Exception {
        // The incremental preference makes the volume rise over time; idling the main looper for a
        // minute lets that rise finish before focus changes.
        prefs.edit().putBoolean("incremental", true).apply();
        ActivityAlarm activity = ring.ring("fade", "content://media/internal/audio/media/12", false, false, true);
        ShadowMediaPlayer player = Shadows.shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Another app holds focus for a while and gives it back: the sound restarts.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // After a transient loss and a regain the left volume is full again, within 0.01, and the
        // same holds after ducking.
        assertEquals(1.0f, player.getLeftVolume(), 0.01f);
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, player.getLeftVolume(), 0.01f);
    }

    @Test
    public void unplayableSoundGivesWayToTheDefaultAlarmSound() throws Exception {
        // The host's part: the chosen file is gone, and the device has its default alarm sound.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse("content://media/internal/audio/media/9")),
                new IOException("gone"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ActivityAlarm activity = ring.ring("gone", "content://media/internal/audio/media/9", false, false, true);
        assertEquals("player STARTED content://settings/system/alarm_alert", AlarmRing.playing(activity));
    }

    @Test
    public void broadcastsActOnTheAlarmTheyName() throws Exception {
        ActivityAlarm activity = ring.ring("wake", null, false, false, true);
        // A dismiss naming the label "other" must leave the "wake" screen open.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.zenrotro.clocktask.action.DISMISS")
                .putExtra("com.zenrotro.clocktask.extra.LABEL", "other"));
        // LocalBroadcastManager delivers on the main looper, so it must be idled before the screen
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // A snooze on the screen itself still works afterwards and reports 3 minutes.
        assertHas(actOn("snooze"), "after snooze: closed", "(in 3 min)");
    }

    @Test
    public void unansweredAlarmSnoozesOnlyWithAutoSnooze() throws Exception {
        ring.ring("a", null, false, false, true);
        // Without auto_snooze an unanswered alarm just closes and nothing is stored.
        assertHas(actOn("timeout"), "after timeout: closed", "stored: nothing");
        prefs.edit().putBoolean("auto_snooze", true).apply();
        // A new helper gives a separate buffer, so the matches below come from alarm b alone and
        // not from a's "stored: nothing".
        AlarmRing second = new AlarmRing();
        second.ring("b", null, false, false, true);
        second.act("timeout");
        assertHas(second.out.toString(), "stored: again at", "(in 5 min)");
    }

    @Test
    public void noTouchAlarmIgnoresTouchesButNotBroadcasts() throws Exception {
        // The fourth argument true makes a screen where swipe and double tap change nothing. The
        // dismiss action still closes it, and this screen shows no clock.
        ActivityAlarm activity = ring.ring("tasker", null, false, true, true);
        ring.act("swipe");
        ring.act("doubletap");
        assertFalse(activity.isFinishing());
        assertHas(actOn("dismiss"), "no clock", "after dismiss: closed");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundImageIsShownAndFaceDetectionNeedsPlayServices() throws Exception {
        // NATIVE graphics give real pixels, so an 8x8 red PNG is written and its first pixel read
        // back after Glide loads it.
        File image = new File(context.getFilesDir(), "bg.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream file = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        prefs.edit().putString("file_background", "file://" + image.getPath()).putBoolean("face_detection", true).apply();
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
        // Even with camera permission and a front camera present, the face detection error toast
        // is expected.
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        ActivityAlarm activity = ring.ring("wake", null, false, false, true);
        ImageView background = activity.findViewById(R.id.backgroundView);
        // Glide decodes on its own threads and shows the picture on the main thread.
        for (int i = 0; i < 200 && !(background.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Color.RED, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(activity.getString(R.string.face_detection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutOverlayTheNotificationSnoozesOrDeletes() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // With the fifth argument false no screen is returned. Notification 3 appears instead,
        // with two actions.
        assertNull(ring.ring("late", null, false, false, false));
        Notification shown = Shadows.shadowOf(notifications).getNotification(3);
        assertEquals(2, shown.actions.length);
        Shadows.shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        // The first action keeps "late" stored and removes the notification.
        shown.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertNotNull(Alarm.load(context, "late"));
        assertNull(Shadows.shadowOf(notifications).getNotification(3));

        // A second alarm shown the same way reuses id 3; its second action deletes "early" alone,
        // leaving "late" in place.
        new AlarmRing().ring("early", null, false, false, false);
        Shadows.shadowOf(notifications).getNotification(3).actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(Alarm.load(context, "early"));
        assertNotNull(Alarm.load(context, "late"));
        assertNull(Shadows.shadowOf(notifications).getNotification(3));
    }

    /**
     * Saves an alarm with only a label and time; setEnabled is not called.
     */
    private static void store(android.content.Context context, String label, long time) {
        Alarm alarm = new Alarm();
        alarm.setLabel(label);
        alarm.setTime(time);
        alarm.save(context);
    }

    @Test
    public void bootRearmsFutureAlarmsAndDeleteAllClearsThem() throws Exception {
        prefs.edit().putBoolean("alarm_notify", true).apply();
        Shadows.shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        long now = System.currentTimeMillis();
        // Two alarms lie one and two hours ahead; the third is a second in the past.
        store(context, "one", now + 3_600_000);
        store(context, "two", now + 7_200_000);
        store(context, "gone", now - 1000);
        // Setting the package delivers the boot broadcast to this app only.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        // Boot must delete the past alarm and schedule the two future ones. With alarm_notify on,
        // notification 1 then reads "2 alarms set".
        waitFor(() -> Alarm.load(context, "gone") == null);
        ShadowLooper.idleMainLooper();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        assertEquals(2, Shadows.shadowOf(alarms).getScheduledAlarms().size());
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals("2 alarms set", Shadows.shadowOf(Shadows.shadowOf(notifications).getNotification(1)).getContentTitle());

        // The notification's first action removes every stored alarm, cancels both schedules and
        // clears the notification.
        Shadows.shadowOf(notifications).getNotification(1).actions[0].actionIntent.send();
        waitFor(() -> Alarm.load(context, "two") == null);
        waitFor(() -> Shadows.shadowOf(notifications).getNotification(1) == null);
        assertNull(Alarm.load(context, "one"));
        assertTrue(Shadows.shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * Runs up to 50 rounds of main looper idle plus a 50 ms sleep, about 2.5 seconds, so work
     * finishing on another thread is awaited. It then asserts once more, so a timeout fails the
     * test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
