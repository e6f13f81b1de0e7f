/*
 * Reacts to the platform's next-alarm-clock-changed broadcast by asking the plug-in host to run a
 * condition query for QueryAlarmChangeActivity. The next alarm's trigger time in seconds, and the
 * package that created its show intent, travel as event data attached with PluginHelper.Events,
 * and QueryReceiver reads them back when it answers the query.
 */
package com.zenrotro.clocktask.receivers;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zenrotro.clocktask.ui.QueryAlarmChangeActivity;

import tasker.PluginHelper;

/**
 * Requests a condition query when the next system alarm changes, passing the next alarm time
 * and the app that set it.
 */
public class AlarmChangeReceiver extends BroadcastReceiver {

	/**
	 * The ACTIVITY extra names which configured condition the host should query again.
	 */
	private Intent createQueryIntent() {
		Intent intent = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY");
		intent.putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", QueryAlarmChangeActivity.class.getName());
		return intent;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored, so stray broadcasts request no query.
		if (!AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED.equals(intent.getAction())) {
			return;
		}

		Bundle bundle = new Bundle();

		Intent query = createQueryIntent();

		// get the next scheduled time
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Without an AlarmManager, no query is requested at all.
		if (manager != null) {
			AlarmManager.AlarmClockInfo clockInfo = manager.getNextAlarmClock();
			if (clockInfo != null) {
				// Trigger time is in epoch milliseconds and is sent as whole seconds, e.g. 90,500
				// ms becomes 90.
				bundle.putLong("com.zenrotro.clocktask.extra.EXTRA_NEXT_TIME", clockInfo.getTriggerTime() / 1000);
				PendingIntent showIntent = clockInfo.getShowIntent();
				if (showIntent != null)
					bundle.putString("com.zenrotro.clocktask.extra.EXTRA_NEXT_TIME_APP", showIntent.getCreatorPackage());
			} else {
				// -1 marks that no alarm is scheduled; QueryReceiver returns the time only when it
				// is above zero.
				bundle.putLong("com.zenrotro.clocktask.extra.EXTRA_NEXT_TIME", -1);
			}
			PluginHelper.Events.attachData(query, bundle);
			context.sendBroadcast(query);
		}
	}
}
