/*
 * Handles three app-internal actions, each carrying the alarm's Intent in the "payload" extra:
 * SET_ALARM shows the alarm notification, SNOOZE schedules a snooze of the stored default length,
 * and CANCEL deletes the saved alarm named by the payload's label. SNOOZE and CANCEL then both
 * remove notification id 3. A missing payload makes any of the actions a no-op.
 */
package com.zenrotro.clocktask.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrotro.clocktask.ui.ActivityAlarm;

import app.alarm.Alarm;
import app.alarm.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.zenrotro.clocktask.SET_ALARM".equals(intent.getAction())) {
			Intent receivedIntent = intent.getParcelableExtra("payload");
			if (receivedIntent == null) return;
			NotificationHelper.showAlarmNotification(context, receivedIntent);
		} else if ("com.zenrotro.clocktask.SNOOZE".equals(intent.getAction())) {
			Intent receivedIntent = intent.getParcelableExtra("payload");
			if (receivedIntent == null) return;

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// Falls back to 5 when no default_snooze value has been stored.
			int defaultSnooze = preferences.getInt("default_snooze", 5);
			ActivityAlarm.scheduleSnooze(context, receivedIntent, defaultSnooze);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				// Only notification id 3 is cleared; the CANCEL branch clears the same id.
				notificationManager.cancel(3);
			}
		} else if ("com.zenrotro.clocktask.CANCEL".equals(intent.getAction())) {
			Intent receivedIntent = intent.getParcelableExtra("payload");
			if (receivedIntent == null) return;
			// Without a label no stored alarm is looked up, but the notification is still cleared.
			String label = receivedIntent.getStringExtra("com.zenrotro.clocktask.extra.LABEL");
			if (label != null) {
				Alarm alarm = Alarm.load(context, label);
				if (alarm != null) {
					alarm.delete(context);
				}
			}
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancel(3);
			}
		}
	}

}
