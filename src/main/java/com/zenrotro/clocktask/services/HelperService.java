/*
 * Does the SET_ALARM work handed to it as a service start. onStartCommand passes the bundle to
 * setAlarm, which parses time, label, sound, vibrate and destination, then either starts the
 * system AlarmClock intent or saves an Alarm, schedules it with AlarmManager.setAlarmClock and
 * rebuilds the notification through refreshAlarms. The outcome goes back to the host through
 * signalFinish before the wake lock is released, and every start ends with stopSelf. Stored alarms
 * are read from default SharedPreferences keys that begin with LABEL.
 */
package com.zenrotro.clocktask.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.text.TextUtils;

import com.zenrotro.clocktask.receivers.ShowAlarmsReceiver;
import com.zenrotro.clocktask.ui.ActivityAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.alarm.Alarm;
import app.alarm.NotificationHelper;
import app.alarm.receiver.WakefulBroadcastReceiver;
import tasker.PluginHelper;

/**
 * Sets the alarm of a SET_ALARM bundle: in this app (destination 1), scheduled with AlarmManager
 * at the next time that matches its H:M or H.M, or in the system alarm app (destination 2). Tells
 * the host the result, then releases the wake lock that FireReceiver took.
 */
public class HelperService extends Service {

    /**
     * Only intents with this action do any work; any other start just stops the service.
     */
    private static final String ACTION_SET_ALARM = "com.zenrotro.clocktask.action.SET_ALARM";
    /**
     * Prefix shared by every bundle key read here, e.g. KEY + "TIME".
     */
    private static final String KEY = "com.example.clocktask.extra.";

    /**
     * The work for a fired SET_ALARM bundle; it keeps the host's completion intent so the result
     * reaches the host.
     */
    public static Intent createSetAlarmIntent(Context context, Intent fireIntent, Bundle bundle) {
        // The completion intent string is copied from the fire intent so that the intent later
        // given to signalFinish carries it.
        return new Intent(context, HelperService.class)
                .setAction(ACTION_SET_ALARM)
                .putExtra(PluginHelper.EXTRA_BUNDLE, bundle)
                .putExtra(PluginHelper.EXTRA_COMPLETION_INTENT, fireIntent.getStringExtra(PluginHelper.EXTRA_COMPLETION_INTENT));
    }

    /**
     * Shows the stored alarms that are still to come, soonest first, in the summary notification.
     */
    public static void refreshAlarms(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<Alarm> alarms = new ArrayList<>();
        // Every preference key is scanned, and only keys beginning with LABEL are read as alarms.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("LABEL")) {
                // substring(5) drops the five letters of LABEL, so the key LABEL42 passes "42" to
                // Alarm.parse; a null result is skipped.
                Alarm alarm = Alarm.parse(key.substring(5), prefs.getString(key, ""));
                if (alarm != null && alarm.getTime() >= System.currentTimeMillis()) {
                    alarms.add(alarm);
                }
            }
        }
        // Ascending by time; Long.compare avoids the overflow that subtracting two millisecond
        // values could cause.
        Collections.sort(alarms, (lhs, rhs) -> Long.compare(lhs.getTime(), rhs.getTime()));
        NotificationHelper.updateAlarmNotification(context, alarms);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action skips the work, but this start is still stopped below.
        if (intent != null && ACTION_SET_ALARM.equals(intent.getAction())) {
            boolean done = setAlarm(intent.getBundleExtra(PluginHelper.EXTRA_BUNDLE));
            // 2 is the failure code sent to the host, and RESULT_OK (-1) means success.
            PluginHelper.Setting.signalFinish(this, intent, done ? Activity.RESULT_OK : 2, null);
            // Released only after the result is signalled, so the device stays awake until the
            // host has been told.
            WakefulBroadcastReceiver.releaseWakeLock(intent);
        }
        // stopSelf(startId) stops the service only if no later start has arrived, so overlapping
        // requests each get to finish.
        stopSelf(startId);
        // The service is not restarted if it is killed, so an interrupted request is not redone.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns false when the time or the label is unusable, or the system alarm app is missing.
     */
    private boolean setAlarm(Bundle bundle) {
        // A missing TIME key gives null text, which parseTime turns into null and so into the
        // early return below.
        int[] time = parseTime(bundle.getString(KEY + "TIME"));
        String label = bundle.getString(KEY + "LABEL");
        if (time == null || TextUtils.isEmpty(label)) {
            return false;
        }
        String sound = bundle.getString(KEY + "SOUND");
        boolean vibrate = bundle.getBoolean(KEY + "VIBRATE");
        // DESTINATION defaults to 1, so a bundle without it schedules the alarm in this app; only
        // the value 2 uses the system alarm app.
        if (bundle.getInt(KEY + "DESTINATION", 1) == 2) {
            // SKIP_UI asks the clock app to set the alarm without showing its screen, and NEW_TASK
            // is needed because a service has no task of its own to start an activity in.
            Intent set = new Intent(AlarmClock.ACTION_SET_ALARM)
                    .putExtra(AlarmClock.EXTRA_HOUR, time[0])
                    .putExtra(AlarmClock.EXTRA_MINUTES, time[1])
                    .putExtra(AlarmClock.EXTRA_MESSAGE, label)
                    .putExtra(AlarmClock.EXTRA_VIBRATE, vibrate)
                    .putExtra(AlarmClock.EXTRA_SKIP_UI, true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ArrayList<Integer> days = parseDays(bundle.getString(KEY + "DAYS"));
            // An empty day list is left out rather than sent.
            if (!days.isEmpty()) {
                set.putExtra(AlarmClock.EXTRA_DAYS, days);
            }
            if (!TextUtils.isEmpty(sound)) {
                set.putExtra(AlarmClock.EXTRA_RINGTONE, sound);
            }
            try {
                // Any exception counts as failure, for example ActivityNotFoundException when no
                // app handles ACTION_SET_ALARM.
                startActivity(set);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        Alarm alarm = new Alarm();
        alarm.setLabel(label);
        // An empty or missing sound stores a null ringtone instead of parsing an empty string.
        alarm.setRingtone(TextUtils.isEmpty(sound) ? null : Uri.parse(sound));
        alarm.setEnabled(true);
        alarm.setVibrate(vibrate);
        // ONLY_TASKER defaults to false when the key is absent.
        alarm.setNoTouch(bundle.getBoolean(KEY + "ONLY_TASKER", false));
        // Only hour and minute are used on this path; the DAYS value applies only to the system
        // alarm app.
        alarm.setTime(nextTime(time[0], time[1], System.currentTimeMillis()));
        // Saved before refreshAlarms runs below, because refreshAlarms reads the stored alarms.
        alarm.save(this);

        PendingIntent pi = ActivityAlarm.createAlarmPendingIntent(this, alarm, true);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The second pending intent is the one the system opens when the user taps its next-alarm
        // display; pi is the one fired at the alarm time.
        manager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarm.getTime(),
                ShowAlarmsReceiver.getShowAlarmsPendingIntent(this)), pi);
        refreshAlarms(this);
        return true;
    }

    /**
     * "7:30" or "7.30" gives {7, 30}; anything else, or an hour or minute out of range, null.
     */
    private static int[] parseTime(String text) {
        if (text == null) {
            return null;
        }
        // The dot is tried first. If that does not give exactly two parts, the text is split on
        // the colon: "7:30" gives one part on the dot, then {"7","30"} on the colon.
        String[] parts = text.split("\\.");
        if (parts.length != 2) {
            parts = text.split(":");
        }
        try {
            // A single part makes parts[1] throw ArrayIndexOutOfBoundsException and a non-number
            // throws NumberFormatException, and both are caught below as RuntimeException.
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            // The length check rejects extra pieces such as "7:30:15", whose first two fields
            // would parse without error.
            return hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59 && parts.length == 2
                    ? new int[]{hour, minute} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The first moment after now at hour:minute, today or tomorrow.
     */
    private static long nextTime(int hour, int minute, long now) {
        // Uses the default time zone, so the result follows the device's wall clock.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the alarm falls exactly on the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as past. Asking for 7:30 at exactly 07:30:00.000 or at 07:31
        // gives 07:30 tomorrow, and asking at 07:29 gives today.
        if (calendar.getTimeInMillis() <= now) {
            // Adding to DAY_OF_MONTH rolls over the end of the month and the end of the year.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * "2,6" gives the Calendar days 2 and 6; parts that are not days 1 to 7 are left out.
     */
    private static ArrayList<Integer> parseDays(String text) {
        ArrayList<Integer> days = new ArrayList<>();
        if (text != null) {
            // Each comma-separated part is trimmed, so " 2, 6" works as well.
            for (String part : text.split(",")) {
                try {
                    int day = Integer.parseInt(part.trim());
                    // Calendar.SUNDAY is 1 and SATURDAY is 7. Duplicates are dropped and input
                    // order is kept, so "6,2,6" gives [6, 2].
                    if (day >= Calendar.SUNDAY && day <= Calendar.SATURDAY && !days.contains(day)) {
                        days.add(day);
                    }
                } catch (NumberFormatException ignored) {
                    // not a day
                }
            }
        }
        return days;
    }
}
