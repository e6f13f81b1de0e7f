/*
 * Drives one alarm from storage to its end under Robolectric and prints a report of each stage.
 * run reads system properties and calls ring, which stores and schedules an Alarm, fires the
 * scheduled PendingIntent and builds the activity the app started. act then sends one gesture,
 * broadcast, watch reply or clock jump to that same activity. The two share the alarm controller,
 * the watch service and the out buffer. act does nothing unless ring first produced a screen, and
 * the buffer is printed only after both have run.
 */
package example;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.wearable.WearableServiceStandIn;
import com.zenrotro.clocktask.R;
import com.zenrotro.clocktask.services.WearProxyService;
import com.zenrotro.clocktask.ui.ActivityAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.alarm.Alarm;
import tasker.PluginHelper;

/**
 * Rings a stored alarm as AlarmManager would start it, with the stand-in watch service bound, and
 * acts on it (see README): -Daction= swipe, doubletap, dismiss, snooze, watch-dismiss,
 * watch-snooze or timeout; -Dlabel, -Dsound, -Dvibrate, -Dnotouch, -Doverlay=false.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRing {

    /**
     * Null until ring builds a screen; act checks it and returns at once when the alarm went to a
     * notification instead.
     */
    public ActivityController<ActivityAlarm> alarm;
    /**
     * Bound where the platform's wearable service would be; watchSays reads the last data the app
     * sent to it.
     */
    public WearableServiceStandIn watch;
    /**
     * Collects the whole report so it prints once, after act, in the order the stages happened.
     */
    public final StringBuilder out = new StringBuilder();

    @Test
    public void run() throws Exception {
        // Boolean.getBoolean reads a system property, so vibrate and notouch default to false,
        // while overlay defaults to true and only the exact text false turns it off.
        ring(System.getProperty("label", "wake"), System.getProperty("sound"), Boolean.getBoolean("vibrate"),
                Boolean.getBoolean("notouch"), !"false".equals(System.getProperty("overlay")));
        // An empty action matches no case in act, so act only reports the ringing state and what
        // was stored.
        act(System.getProperty("action", ""));
        System.out.print(out);
    }

    /** Stores and schedules the alarm as the set-alarm work does, then its time comes. */
    public ActivityAlarm ring(String labelText, String sound, boolean vibrate, boolean noTouch, boolean overlay) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Both grants are set before the alarm fires, so every check the app makes while ringing
        // sees the same values.
        ShadowSettings.setCanDrawOverlays(overlay);
        Shadows.shadowOf(context.getSystemService(android.os.PowerManager.class))
                .setIgnoringBatteryOptimizations(context.getPackageName(), true);
        // A bind to this action within the platform's package resolves to the watch object, so the
        // app's bind call reaches it.
        watch = new WearableServiceStandIn("watch-1");
        Shadows.shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WearableServiceStandIn.ACTION_BIND).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "WearableService"), watch);
        // The proxy is created here and its binder registered for binds naming its class, so a
        // bind to WearProxyService gets this instance's binder.
        WearProxyService proxy = Robolectric.buildService(WearProxyService.class).create().get();
        Shadows.shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, WearProxyService.class), proxy.onBind(null));

        if (sound != null) {
            // The host's part: the device has media for the sound, ten minutes long, longer than
            // any wait here (at the end of a looping sound the shadow player never lets time pass).
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, android.net.Uri.parse(sound)),
                    new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
        // act later loads this alarm again by the label extra of the intent that starts the
        // screen.
        Alarm stored = new Alarm();
        stored.setLabel(labelText);
        stored.setRingtone(sound == null ? null : android.net.Uri.parse(sound));
        stored.setEnabled(true);
        stored.setVibrate(vibrate);
        stored.setNoTouch(noTouch);
        // Scheduled one minute ahead; the shadow alarm manager does not wait for that time, and
        // the alarm is handed over at once below.
        stored.setTime(System.currentTimeMillis() + 60_000);
        stored.save(context);
        context.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(stored.getTime(), null),
                ActivityAlarm.createAlarmPendingIntent(context, stored, true));

        // Sending the scheduled operation directly plays the system's part when the time comes;
        // idle then runs whatever that posted on the main looper.
        Shadows.shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(context).getNextStartedActivity();
        // A null start means the pending intent went to a broadcast receiver, so the last recorded
        // broadcast's component is named in the report.
        if (started == null) {
            out.append("no screen: the alarm went to ").append(Shadows.shadowOf(context).getBroadcastIntents()
                    .get(Shadows.shadowOf(context).getBroadcastIntents().size() - 1).getComponent().getShortClassName())
                    .append(", which posts the alarm notification\n");
            return null;
        }
        // setup runs create, start, resume and visible with the started intent, so the screen
        // reads the same extras it would get from the alarm.
        alarm = Robolectric.buildActivity(ActivityAlarm.class, started).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ActivityAlarm activity = alarm.get();
        TextView label = activity.findViewById(R.id.textViewLabel);
        // The colour is printed as hex of the packed ARGB int; for example, opaque white gives
        // ffffffff.
        out.append("screen: ").append(label.getText()).append(", tinted #").append(Integer.toHexString(label.getCurrentTextColor()))
                .append(activity.findViewById(R.id.textView1).getVisibility() == android.view.View.VISIBLE ? ", with the clock" : ", no clock")
                .append('\n');
        out.append("sound: ").append(playing(activity)).append(", vibrating: ")
                .append(Shadows.shadowOf(context.getSystemService(Vibrator.class)).isVibrating()).append('\n');
        watchSays();
        return activity;
    }

    /** What the alarm's media player does: its state and the sound it was given. */
    public static String playing(ActivityAlarm activity) {
        // Reads the private mediaPlayer field and the DataSource's dataSource field by reflection,
        // so renaming either breaks this helper.
        ShadowMediaPlayer player = Shadows.shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer"));
        // A player reset to idle holds no sound, though the shadow still names the last one.
        return "player " + player.getState() + (player.getState() == ShadowMediaPlayer.State.IDLE ? ""
                : " " + ReflectionHelpers.getField(player.getDataSource(), "dataSource"));
    }

    /**
     * Prints the last bytes the app sent to the watch as UTF-8 text, or "no alarm" before anything
     * was sent.
     */
    void watchSays() {
        out.append("watch: ").append(watch.getLastData() == null ? "no alarm" : new String(watch.getLastData(), StandardCharsets.UTF_8)).append('\n');
    }

    /** Does what the action names, then prints how the alarm ended and what was stored or sent. */
    public void act(String action) throws Exception {
        // ring leaves alarm null when only a notification was posted, so there is no screen to act
        // on.
        if (alarm == null) {
            return;
        }
        ActivityAlarm activity = alarm.get();
        Application context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(context);
        // Event times use the uptime clock because MotionEvent takes its times on that clock.
        long now = SystemClock.uptimeMillis();
        switch (action) {
            // One down and one up 100 ms apart, 490 pixels further along each axis, with no move
            // events between them.
            case "swipe":
                activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                activity.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, 500, 0));
                break;
            // Two taps at the same point, each held 20 ms: i=0 goes down at now and up at now+20,
            // and i=1 goes down at now+100 and up at now+120.
            case "doubletap":
                for (int i = 0; i < 2; i++) {
                    activity.onTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
                    activity.onTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 20, MotionEvent.ACTION_UP, 10, 10, 0));
                }
                break;
            // Local broadcasts reach only receivers registered with LocalBroadcastManager in this
            // process.
            case "dismiss":
                local.sendBroadcast(new Intent("com.zenrotro.clocktask.action.DISMISS"));
                break;
            case "snooze":
                local.sendBroadcast(new Intent("com.zenrotro.clocktask.action.SNOOZE").putExtra("com.zenrotro.clocktask.extra.SNOOZE_TIME", 3));
                break;
            case "watch-dismiss":
            case "watch-snooze":
                // The reply goes back through the bound proxy on the dismiss or snooze path, with
                // no payload.
                watch.reply(action.equals("watch-dismiss") ? WearProxyService.PATH_DISMISS : WearProxyService.PATH_SNOOZE, null);
                break;
            case "timeout":
                // Advances the main looper's clock five minutes and runs every message due in that
                // span, so any delayed timeout the screen posted can fire.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
                break;
            default:
                break;
        }
        // Runs what the action posted before the screen's state is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        out.append("after ").append(action).append(": ").append(activity.isFinishing() ? "closed" : "ringing").append('\n');
        // pause is driven only for a closing screen, so work done on pausing runs before the watch
        // line shows what was last sent.
        if (activity.isFinishing()) {
            alarm.pause();
            watchSays();
        }
        // Broadcasts are scanned in recorded order; only request-query broadcasts that carry event
        // data are printed, in TaskerHost's bundle format.
        for (Intent sent : Shadows.shadowOf(context).getBroadcastIntents()) {
            if ("com.twofortyfouram.locale.intent.action.REQUEST_QUERY".equals(sent.getAction())
                    && PluginHelper.Events.getData(sent) != null) {
                out.append("event: ").append(TaskerHost.formatBundle(PluginHelper.Events.getData(sent))).append('\n');
            }
        }
        // A null load prints nothing. Otherwise the minutes ahead are rounded to the nearest
        // minute by adding half a minute before dividing; for example, 179,990 ms ahead gives
        // (179,990 + 30,000) / 60,000 = 3.
        Alarm stored = Alarm.load(context, activity.getIntent().getStringExtra("com.zenrotro.clocktask.extra.LABEL"));
        out.append("stored: ").append(stored == null ? "nothing" : "again at " + stored.getTime()
                + " (in " + (stored.getTime() - System.currentTimeMillis() + 30_000) / 60_000 + " min)").append('\n');
    }
}
