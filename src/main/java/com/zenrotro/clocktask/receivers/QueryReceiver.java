/*
 * Answers the plug-in host's condition queries. First it reads back the event data attached when
 * the query was requested: the next alarm time in seconds, its app, an alarm label and a sub-event
 * number. The configured operation then decides whether the condition holds and which variables to
 * return. A wrong action, a missing plug-in bundle or a configuration that fails validation each
 * report the condition as not satisfied.
 */
package com.zenrotro.clocktask.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import tasker.PluginHelper;
import clocktask.bundle.OperationType;


import app.alarm.receiver.WakefulBroadcastReceiver;

/**
 * This is the "query" BroadcastReceiver for this plug-in.
 * Result codes: 16 condition satisfied, 17 condition not satisfied.
 */
public class QueryReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {
		if (!"com.twofortyfouram.locale.intent.action.QUERY_CONDITION".equals(intent.getAction())) {
			setResultCode(17);
			return;
		}

		PluginHelper.scrub(intent);
		Bundle localeBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		PluginHelper.scrub(localeBundle);

		if (!PluginHelper.hasPluginBundle(intent.getExtras())) {
			setResultCode(17);
			return;
		}

		long nextTime = 0;
		String nextTimeApp = null;
		String label = null;
		int subEvent = 0;
		// Without attached data the defaults stay: time 0, sub event 0, no label or app, so
		// QUERY_ALARM_EVENT returns no variables and only a configured sub event of 0 can match.
		Bundle bundle = PluginHelper.Events.getData(intent);
		if (bundle != null) {
			PluginHelper.scrub(bundle);
			nextTime = bundle.getLong("com.zenrotro.clocktask.extra.EXTRA_NEXT_TIME");
			label = bundle.getString("com.zenrotro.clocktask.extra.LABEL");
			// Data with no sub-event value counts as sub event 1.
			subEvent = bundle.getInt("com.zenrotro.clocktask.extra.EXTRA_SUB_EVENT", 1);
			nextTimeApp = bundle.getString("com.zenrotro.clocktask.extra.EXTRA_NEXT_TIME_APP");
		}

		if (requestValidator.isBundleValid(localeBundle)) {
			OperationType operation = OperationType.values()[localeBundle.getInt("com.example.clocktask.extra.OPERATION")];
			switch (operation) {

				case SHOW_ALARMS:
					setResultCode(16);
					break;

				case QUERY_ALARM_EVENT:
					if (PluginHelper.Condition.hostSupportsVariableReturn(intent.getExtras())) {
						// A time of 0, or the -1 that means no alarm, returns no variables, but
						// the condition still holds.
						if (nextTime > 0) {
							Bundle resultBundle = new Bundle();
							resultBundle.putString("%ctnext", Long.toString(nextTime));
							if (nextTimeApp != null) {
								PackageManager packageManager = context.getPackageManager();
								try {
									// Looks up the package's user-visible app name; if the package
									// is not installed, %ctnextapp is left unset.
									String appName = packageManager.getApplicationInfo(nextTimeApp, 0).loadLabel(packageManager).toString();
									resultBundle.putString("%ctnextapp", appName);
								} catch (PackageManager.NameNotFoundException e) {
									// app not installed: leave the name out
								}
							}
							// getResultExtras(true) creates the result bundle if the host supplied
							// none.
							PluginHelper.addVariableBundle(getResultExtras(true), resultBundle);
						}
					}
					setResultCode(16);
					break;

				case QUERY_INTERNAL_ALARM_EVENT:
					// only the sub event that triggered the query matches
					if (localeBundle.getInt("com.example.clocktask.extra.SUB_EVENT") == subEvent) {
						if (PluginHelper.Condition.hostSupportsVariableReturn(intent.getExtras())) {
							Bundle resultBundle = new Bundle();
							if (label != null) {
								resultBundle.putString("%ctlabel", label);
							}

							PluginHelper.addVariableBundle(getResultExtras(true), resultBundle);
						}
						setResultCode(16);
					} else {
						setResultCode(17);
					}
					break;

			}
		} else {
			setResultCode(17);
		}
	}

	public QueryReceiver() {
		super(false);
	}

}
