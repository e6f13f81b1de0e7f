/*
 * Application subclass whose onCreate only runs the platform's default setup.
 */
package com.zenrotro.clocktask.core;

import android.app.Application;

public class ClockTask extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
