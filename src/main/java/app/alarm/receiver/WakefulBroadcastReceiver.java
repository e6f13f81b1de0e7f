/*
 * Base receiver that starts services and reports results back to ordered plugin broadcasts.
 * startWakefulServiceWithLock tags the service intent with an id and keeps a partial wake lock in
 * a shared static table under that id. The service later passes its intent to releaseWakeLock,
 * which looks the lock up and releases it. The id counter and the table are guarded by
 * synchronizing on the table.
 */
package app.alarm.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.SparseArray;

import clocktask.bundle.RequestValidator;

import tasker.PluginHelper;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Locks held for started services, keyed by the id stored in the service intent extra.
	 */
	private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
	/**
	 * Starts at 1 because 0 is the "no lock" value read back in releaseWakeLock.
	 */
	private static int nextWakeLockId = 1;

	protected RequestValidator requestValidator;

	public WakefulBroadcastReceiver(boolean supportsRequestType)
	{
		requestValidator = new RequestValidator(supportsRequestType);
	}

	public static boolean releaseWakeLock(Intent intent)
	{
		int id = intent.getIntExtra("com.example.wakelockid", 0);
		// An id of 0 means the intent was not started through startWakefulServiceWithLock.
		if(id == 0)
			return false;
		synchronized(wakeLocks)
		{
			PowerManager.WakeLock wl = wakeLocks.get(id);
			if(wl != null)
			{
				wl.release();
				wakeLocks.remove(id);
			}

			// Returns true whenever the intent carries an id, even if the lock was already gone.
			return true;
		}
	}

	public static void startWakefulService(Context context, Intent intent)
	{
		int sdk = Build.VERSION.SDK_INT;
		if(sdk >= Build.VERSION_CODES.O)
		{
			PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
			if(pm.isIgnoringBatteryOptimizations(context.getPackageName()))
				context.startService(intent);
			else
			{
				// On Android 12 and later, without a battery optimization exemption this throws
				// instead of starting a foreground service.
				if(sdk >= Build.VERSION_CODES.S)
					throw new RuntimeException();
				context.startForegroundService(intent);
			}
		}
		else
			context.startService(intent);
	}

	public static ComponentName startWakefulServiceWithLock(Context context, Intent intent)
	{
		synchronized(wakeLocks)
		{
			final int id = nextWakeLockId;
			nextWakeLockId++;
			// Wraps on int overflow back to 1, skipping 0 and negative ids.
			if(nextWakeLockId <= 0)
				nextWakeLockId = 1;

			intent.putExtra("com.example.wakelockid", id);

			ComponentName comp;
			int sdk = Build.VERSION.SDK_INT;
			if(sdk >= Build.VERSION_CODES.O)
			{
				PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
				if(pm.isIgnoringBatteryOptimizations(context.getPackageName()))
					comp = context.startService(intent);
				else
				{
					if(sdk >= Build.VERSION_CODES.S)
						throw new RuntimeException();
					comp = context.startForegroundService(intent);
				}
			}
			else
				comp = context.startService(intent);
			
			// A null component means no service matched; the id is used up, but no lock is kept.
			if(comp == null)
				return null;

			PowerManager.WakeLock wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
			// The lock is not reference counted, so a single release frees it, and the 60 second
			// timeout frees it if the service never releases.
			wl.setReferenceCounted(false);
			wl.acquire(60000);
			wakeLocks.put(id, wl);
			
			return comp;
		}
	}

	/**
	 * Only ordered broadcasts carry a result. Variables are added to the result extras when the
	 * host reports support, and the code is set to RESULT_OK or 2.
	 */
	protected void setOrderedResult(Intent intent, Bundle resultExtras, boolean success)
	{
		if(isOrderedBroadcast())
		{
			if(PluginHelper.Setting.hostSupportsVariableReturn(intent.getExtras()))
			{
				Bundle bundle = getResultExtras(true);
				PluginHelper.addVariableBundle(bundle, resultExtras);
			}

			// result code 2 signals failure
			if(success)
				setResultCode(Activity.RESULT_OK);
			else
				setResultCode(2);
		}
	}

	/**
	 * Same as setOrderedResult, but it sets only the code and adds no variables.
	 */
	protected void setOrderedResultCode(boolean success)
	{
		if(isOrderedBroadcast())
		{		
			if(success)
				setResultCode(Activity.RESULT_OK);
			else
				setResultCode(2);
		}
	}
}
