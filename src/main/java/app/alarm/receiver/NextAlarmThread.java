/*
 * Runs on a worker thread to answer a plugin query with the system's next scheduled alarm clock.
 * It reads the next alarm from AlarmManager and reports back through
 * PluginHelper.Setting.signalFinish. The result code is 2 when the alarm service is unavailable
 * and RESULT_OK otherwise, and variables are attached only when an alarm exists.
 */
package app.alarm.receiver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import tasker.PluginHelper;

public class NextAlarmThread extends Thread
{
	private Intent intent;
	private Context context;
	private BroadcastReceiver.PendingResult pendingResult;

	public NextAlarmThread(Context context, Intent intent, BroadcastReceiver.PendingResult pendingResult)
	{
		this.intent = intent;
		this.context = context;
		this.pendingResult = pendingResult;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void run()
	{
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The broadcast is released before the lookup, so the outcome reaches the caller only
		// through signalFinish below, never through this pending result.
		pendingResult.finish();
		if(manager == null)
		{
			// result code 2 signals failure
			PluginHelper.Setting.signalFinish(context, intent, 2, null);
			return;
		}
		
		AlarmManager.AlarmClockInfo info = manager.getNextAlarmClock();
		if(info != null)
		{
			Bundle bundle = new Bundle();
			// The trigger time is in milliseconds, and integer division turns it into whole
			// seconds, e.g. 90500 becomes "90".
			bundle.putString("%ctnext", Long.toString(info.getTriggerTime() / 1000));
			
			// The app label is optional: if the creating package cannot be resolved, that variable
			// is left out and the time is still returned.
			if(info.getShowIntent() != null && info.getShowIntent().getCreatorPackage() != null)
			{
				PackageManager packageManager = context.getPackageManager();
				try
				{
					ApplicationInfo appInfo = packageManager.getApplicationInfo(info.getShowIntent().getCreatorPackage(), 0);
					bundle.putString("%ctnextapp", appInfo.loadLabel(packageManager).toString());
				}
				catch(PackageManager.NameNotFoundException e) {}
			}
			
			PluginHelper.Setting.signalFinish(context, intent, Activity.RESULT_OK, bundle);
		}
		else
		{
			// Having no alarm scheduled still counts as success, just with no variables.
			PluginHelper.Setting.signalFinish(context, intent, Activity.RESULT_OK, null);
		}
	}
}
