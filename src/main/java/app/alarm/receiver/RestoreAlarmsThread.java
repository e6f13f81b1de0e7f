/*
 * Checks every stored alarm on a background thread, then cancels the alarm notification and
 * finishes the broadcast. Alarm ids are recovered from preference keys that start with "LABEL".
 * Entries that fail to load lose their label key and past alarms are deleted. For the rest, any
 * returned pending intent is cancelled in AlarmManager and the alarm is deleted.
 */
package app.alarm.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrotro.clocktask.ui.ActivityAlarm;

import java.util.ArrayList;
import java.util.Map;

import app.alarm.Alarm;
import app.alarm.NotificationHelper;

public class RestoreAlarmsThread extends Thread
{
	private Context context;
	private BroadcastReceiver.PendingResult pendingResult;

	public RestoreAlarmsThread(Context context, BroadcastReceiver.PendingResult pendingResult)
	{
		this.context = context;
		this.pendingResult = pendingResult;
	}

	@Override
	public void run()
	{
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String, ?> all = prefs.getAll();
		ArrayList<String> uuids = new ArrayList<String>();
		
		for(String key : all.keySet())
		{
			// A key "LABELabc" yields the id "abc"; the 5 skipped characters are the prefix.
			if(key.startsWith("LABEL"))
				uuids.add(key.substring(5, key.length()));
		}
		
		for(String uuid : uuids)
		{
			Alarm alarm = Alarm.load(context, uuid);
			if(alarm == null)
			{
				// Removing the label key keeps this id from being picked up on the next scan.
				prefs.edit().remove("LABEL" + uuid).apply();
				continue;
			}
			
			if(alarm.getTime() < System.currentTimeMillis())
			{
				alarm.delete(context);
				continue;
			}
			
			PendingIntent pi = ActivityAlarm.createAlarmPendingIntent(context, alarm, false);
			
			// Alarms for which no pending intent comes back are left untouched.
			if(pi != null)
			{
				alarm.delete(context);
				if(manager != null)
					manager.cancel(pi);
				pi.cancel();
			}
		}
		
		NotificationHelper.cancelAlarmNotification(context);
		
		// Called last so the broadcast stays active until all edits and cancels have been issued.
		pendingResult.finish();
	}
}
