/*
 * Hands every broadcast it receives, whatever its action, to RestoreAlarmsThread together with a
 * goAsync result, so the work can finish off the main thread.
 */
package com.zenrotro.clocktask.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.receiver.RestoreAlarmsThread;

public class DeleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		RestoreAlarmsThread thread = new RestoreAlarmsThread(context, goAsync());
		thread.start();
	}

}
