/*
 * Links taps on the system alarm-clock display to the plug-in host. The PendingIntent built here
 * is the show intent that BootReceiver registers, and each broadcast it fires asks the host to
 * query the QueryShowAlarms condition again.
 */
package com.zenrotro.clocktask.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrotro.clocktask.ui.QueryShowAlarms;

import app.alarm.PendingIntentFlags;

public class ShowAlarmsReceiver extends BroadcastReceiver {

	private Intent createQueryIntent() {
		Intent intent = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY");
		intent.putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", QueryShowAlarms.class.getName());
		return intent;
	}

	public static PendingIntent getShowAlarmsPendingIntent(Context context) {
		Intent intent = new Intent(context, ShowAlarmsReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
		// rather than creating new ones.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(createQueryIntent());
	}

}
