/*
 * Carries out the plug-in host's fire-setting requests. After scrubbing the intent and checking
 * its bundle, the stored operation index picks one action: report stored alarms, save the
 * background image and color, start HelperService to set an alarm, cancel internal alarms, pass
 * the next-alarm lookup to NextAlarmThread, or snooze or dismiss an alarm. Snooze and dismiss work
 * either in another clock app or in this app through local broadcasts. Operations that answer the
 * host do so through the ordered-broadcast result, in some cases after this method returns.
 */
package com.zenrotro.clocktask.receivers;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenrotro.clocktask.services.HelperService;
import com.zenrotro.clocktask.ui.ActivityAlarm;
import com.zenrotro.clocktask.ui.MainActivity;

import tasker.PluginHelper;
import clocktask.bundle.OperationType;

import app.alarm.Alarm;
import app.alarm.receiver.NextAlarmThread;
import app.alarm.receiver.WakefulBroadcastReceiver;
import app.alarm.receiver.RestoreAlarmsThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Receives the plug-in "fire setting" intent and performs the requested operation.
 */
public class FireReceiver extends WakefulBroadcastReceiver {

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onReceive(Context context, final Intent intent) {
		if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
			return;
		}
		PluginHelper.scrub(intent);
		Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		PluginHelper.scrub(bundle);

		if (requestValidator.isBundleValid(bundle)) {
			// The bundle stores the enum's ordinal, so reordering the OperationType constants
			// changes what saved configurations mean.
			OperationType operation = OperationType.values()[bundle.getInt("com.example.clocktask.extra.OPERATION")];
			switch (operation) {

				case GET_ALARMS:
					getAlarms(context, intent, bundle);
					break;

				case SET_LOOK_AND_FEEL: {
					String image = bundle.getString("com.example.clocktask.extra.IMAGE");
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					// A missing or empty value leaves the current preference unchanged.
					if (image != null && !image.isEmpty()) {
						prefs.edit().putString("file_background", image).apply();
					}
					String color = bundle.getString("com.example.clocktask.extra.COLOR");
					if (color != null && !color.isEmpty()) {
						int value;
						try {
							// An unparsable color string ends the operation at this point; any
							// image from the step above is already saved.
							value = Color.parseColor(color);
						} catch (Exception e) {
							return;
						}
						prefs.edit().putInt("color_preference", value).apply();
					}
				}
				break;

				case SET_ALARM:
					// Setting an alarm reports back through the result code, which only ordered
					// broadcasts carry.
					if (!isOrderedBroadcast()) {
						return;
					}
					// result code 3: the result is sent later
					setResultCode(3);
					Intent newIntent = HelperService.createSetAlarmIntent(context, intent, bundle);
					try {
						// If starting the service throws, the host gets a false result right away
						// instead of the deferred one.
						startWakefulServiceWithLock(context, newIntent);
					}
					catch (Exception e) {
						setOrderedResultCode(false);
					}
					break;

				case CANCEL_INTERNAL_ALARM:
					cancelInternalAlarm(context, bundle);
					break;

                case GET_NEXT_ALARM:
					setResultCode(3);
					// goAsync lets NextAlarmThread set the result after onReceive has returned.
					NextAlarmThread thread = new NextAlarmThread(context, intent, goAsync());
					thread.start();
					break;

				case SNOOZE_ALARM: {
					String snoozeTimeText = bundle.getString("com.example.clocktask.extra.SNOOZE_DURATION");
					int snoozeTime = -1;
					if (snoozeTimeText != null) {
						try {
							// Text such as "10" becomes 10; anything unparsable leaves -1, and
							// then no duration is sent.
							snoozeTime = Integer.parseInt(snoozeTimeText);
						} catch (NumberFormatException e) {
							// invalid value: no snooze duration
						}
					}
					// Destination 2, the default, targets an external clock app through the public
					// AlarmClock snooze action; any other value snoozes this app's own alarm
					// through a local broadcast.
					int destination = bundle.getInt("com.example.clocktask.extra.DESTINATION", 2);
					if (destination == 2) {
						Intent snoozeIntent = new Intent(AlarmClock.ACTION_SNOOZE_ALARM);
						if (snoozeTime >= 0) {
							snoozeIntent.putExtra(AlarmClock.EXTRA_ALARM_SNOOZE_DURATION, snoozeTime);
						}
						String app = bundle.getString("com.example.clocktask.extra.TARGET_APP");
						if (!TextUtils.isEmpty(app)) {
							snoozeIntent.setPackage(app);
						}
						snoozeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The activity is started only when the overlay permission is held;
						// otherwise the request is dropped.
						if (!MainActivity.hasOverlayPermission(context)) {
							return;
						}
						try {
							context.startActivity(snoozeIntent);
						}
						catch (Exception e) {
							// ignore failures to start the alarm app
						}
					} else {
						Intent snoozeIntent = new Intent("com.zenrotro.clocktask.action.SNOOZE");
						if (snoozeTime >= 0) {
							snoozeIntent.putExtra("com.zenrotro.clocktask.extra.SNOOZE_TIME", snoozeTime);
						}
						LocalBroadcastManager.getInstance(context).sendBroadcast(snoozeIntent);
					}
				}
				break;

				case DISMISS_ANY_ALARM: {
					Intent dismissIntent = new Intent(AlarmClock.ACTION_DISMISS_ALARM);
					int searchMode = bundle.getInt("com.example.clocktask.extra.SEARCH_MODE");
					String app = bundle.getString("com.example.clocktask.extra.TARGET_APP");
					if (!TextUtils.isEmpty(app)) {
						dismissIntent.setPackage(app);
					}
					// Search modes: 1 by time, 2 by label, 3 all alarms, 4 the next alarm; any
					// other value sends nothing.
					switch (searchMode) {
						case 1: {
							String hourString = bundle.getString("com.example.clocktask.extra.HOUR", "");
							String minuteString = bundle.getString("com.example.clocktask.extra.MINUTES", "");
							int hour, minute;
							try {
								hour = Integer.parseInt(hourString);
								minute = Integer.parseInt(minuteString);
							} catch (NumberFormatException e) {
								// A missing or non-numeric hour or minute aborts the dismissal,
								// because parsing "" also throws.
								return;
							}
							dismissIntent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_TIME);
							// Hours above 12 are sent as 12-hour values with EXTRA_IS_PM set, e.g.
							// 15:30 becomes hour 3, minute 30, PM true, while 12:05 is sent
							// unchanged with PM false.
							if (hour > 12) {
								hour = hour - 12;
								dismissIntent.putExtra(AlarmClock.EXTRA_IS_PM, true);
							} else {
								dismissIntent.putExtra(AlarmClock.EXTRA_IS_PM, false);
							}
							dismissIntent.putExtra(AlarmClock.EXTRA_HOUR, hour);
							dismissIntent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
						}
						break;

						case 2:
							dismissIntent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL);
							dismissIntent.putExtra(AlarmClock.EXTRA_MESSAGE, bundle.getString("com.example.clocktask.extra.LABEL", ""));
							break;

						case 3:
							dismissIntent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_ALL);
							break;

						case 4:
							dismissIntent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_NEXT);
							break;

						default:
							return;
					}

					dismissIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (!MainActivity.hasOverlayPermission(context)) {
						return;
					}
					try {
						context.startActivity(dismissIntent);
					}
					catch (Exception e) {
						// ignore failures to start the alarm app
					}
				}
				break;

			}
		}
	}

	public FireReceiver() {
		super(true);
	}

	/**
	 * Answers GET_ALARMS from the stored "LABEL" preferences. With a LABEL extra, it returns that
	 * alarm's time in seconds as %cttime, or a false result if no stored alarm has that label.
	 * Without one, it returns every parseable alarm sorted by time, as the parallel lists %cttimes
	 * and %ctlabels.
	 */
	private void getAlarms(Context context, Intent intent, Bundle bundle) {
		String wantedLabel = bundle.getString("com.example.clocktask.extra.LABEL");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		Map<String, ?> allPrefs = prefs.getAll();
		Bundle result = new Bundle();

		ArrayList<String> times = new ArrayList<>();
		ArrayList<String> labels = new ArrayList<>();
		ArrayList<Alarm> alarmsList = new ArrayList<>();

		// extract all alarms
		boolean found = false;
		for (String key : allPrefs.keySet()) {
			if (!key.startsWith("LABEL")) continue;
			// Entries that fail to parse are skipped but stay stored.
			Alarm alarm = Alarm.parse(key.substring(5), prefs.getString(key, ""));
			if (alarm == null) {
				continue;
			}
			if (wantedLabel == null) {
				alarmsList.add(alarm);
				continue;
			}
			if (wantedLabel.equals(alarm.getLabel())) {
				found = true;
				result.putString("%cttime", Long.toString(TimeUnit.MILLISECONDS.toSeconds(alarm.getTime())));
				break;
			}
		}

		if (wantedLabel != null) {
			if (!found) {
				setOrderedResultCode(false);
			}
			else {
				setOrderedResult(intent, result, true);
			}
		}
		else {
			// Sorts ascending by time, e.g. alarms at 120,000 ms and 60,000 ms give %cttimes
			// ["60", "120"], with the labels in the same order.
			Collections.sort(alarmsList, (Alarm lhs, Alarm rhs) -> compareAlarmTimes(lhs, rhs));

			for (Alarm alarm : alarmsList) {
				times.add(Long.toString(TimeUnit.MILLISECONDS.toSeconds(alarm.getTime())));
				labels.add(alarm.getLabel());
			}

			result.putStringArrayList("%cttimes", times);
			result.putStringArrayList("%ctlabels", labels);
			setOrderedResult(intent, result, true);
		}
	}

	/**
	 * With DELETE_ALL, a DISMISS broadcast is sent without a label and RestoreAlarmsThread takes
	 * over asynchronously; otherwise only the named alarm is dismissed, deleted and taken off the
	 * schedule.
	 */
	private void cancelInternalAlarm(Context context, Bundle bundle) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (bundle.getBoolean("com.example.clocktask.extra.DELETE_ALL", false)) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.zenrotro.clocktask.action.DISMISS"));
			RestoreAlarmsThread thread = new RestoreAlarmsThread(context, goAsync());
			thread.start();
		}
		else {
			String label = bundle.getString("com.example.clocktask.extra.LABEL", "");
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.zenrotro.clocktask.action.DISMISS").putExtra("com.zenrotro.clocktask.extra.LABEL", label));

			Alarm alarm = Alarm.load(context, label);
			if (alarm == null) {
				return;
			}
			// The alarm is deleted only when a PendingIntent comes back; it is then canceled both
			// in AlarmManager and on the PendingIntent itself.
			PendingIntent activityPendingIntent = ActivityAlarm.createAlarmPendingIntent(context, alarm, false);
			if (activityPendingIntent != null) {
				alarm.delete(context);
				if(alarmMgr != null) {
					alarmMgr.cancel(activityPendingIntent);
				}
				activityPendingIntent.cancel();
			}
			// Runs whenever the label resolved to an alarm, even if nothing was canceled.
			HelperService.refreshAlarms(context);
		}
	}

	/**
	 * Long.compare avoids the overflow that subtracting two long times and casting the difference
	 * to int could cause.
	 */
	private static int compareAlarmTimes(Alarm a1, Alarm a2) {
		return Long.compare(a1.getTime(), a2.getTime());
	}
}
