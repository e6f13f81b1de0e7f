/*
 * After the device boots, rebuilds the alarm schedule from the default SharedPreferences, where
 * each alarm sits under a key made of "LABEL" followed by its label. On a background thread it
 * removes entries that no longer load, deletes alarms whose time has passed, and registers the
 * rest again with AlarmManager as alarm clocks. It then refreshes the alarm notification with the
 * alarms that remain.
 */
package com.zenrotro.clocktask.receivers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.zenrotro.clocktask.ui.ActivityAlarm;

import java.util.ArrayList;
import java.util.Map;

import app.alarm.Alarm;
import app.alarm.NotificationHelper;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// goAsync keeps the broadcast alive while the thread works; the finish() call at the
			// end releases it.
			final PendingResult pendingResult = goAsync();
			new Thread() {
				@SuppressLint("MissingPermission")
				@Override
				public void run() {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

					Map<String, ?> alarmList = prefs.getAll();
					ArrayList<Alarm> alarms = new ArrayList<>();

					ArrayList<String> toDelete = new ArrayList<>();

					for (String key : alarmList.keySet()) {
						if (key.startsWith("LABEL")) {
							// Strips the five-character prefix, e.g. the key "LABELwake" yields
							// the label "wake".
							toDelete.add(key.substring(5));
						}
					}
					for (String label : toDelete) {
						Alarm alarm = Alarm.load(context, label);
						// A key whose alarm cannot be loaded is removed, so the next boot does not
						// try it again.
						if (alarm == null) {
							// remove invalid entry
							prefs.edit().remove("LABEL" + label).apply();
						} else if (alarm.getTime() < System.currentTimeMillis()) {
							// if the alarm would be in the past, delete it
							alarm.delete(context);
						} else {
							alarms.add(alarm);
							if (alarmMgr != null) {
								PendingIntent activityPendingIntent = ActivityAlarm.createAlarmPendingIntent(context, alarm, true);
								boolean usePendingIntent = true;
								// From Android M on, the alarm is registered again only when the
								// app is exempt from battery optimizations; otherwise it stays in
								// the list for the notification but gets no system alarm.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
									usePendingIntent = pm.isIgnoringBatteryOptimizations(context.getPackageName());
								}
								if (usePendingIntent) {
									// Registers the alarm as an alarm clock; the show intent from
									// ShowAlarmsReceiver is what gets fired when the user taps it.
									alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(alarm.getTime(), ShowAlarmsReceiver.getShowAlarmsPendingIntent(context)), activityPendingIntent);
								}
							}
						}
					}

					// Gets only future alarms, including any that were not registered again.
					NotificationHelper.updateAlarmNotification(context, alarms);
					pendingResult.finish();
				}
			}.start();
		}
	}

}
