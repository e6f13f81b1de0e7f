/*
 * Checks and requests runtime permissions for one activity. Below Android 6, every check reports
 * granted. Otherwise missing permissions are requested directly or, when a rationale applies,
 * through PermissionDialog, whose OK button calls back into requestPermissions.
 */
package app.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequester
{
	private Activity activity;

	public PermissionRequester(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * From Android 13, reading storage is split into separate audio, image and video permissions.
	 */
	public static String[] getStoragePermissions()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			return new String[] { Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO };
		else
			return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
	}

	/**
	 * Returns true only if every entry is granted; an empty array gives true.
	 */
	public boolean hasPermissions(String[] permissions)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		boolean result = true;

		for(String perm : permissions)
		{
			if(activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
				result = false;
		}

		return result;
	}

	/**
	 * The map values are rationale string ids, with 0 meaning none. Returns true only when all
	 * permissions are already granted. Otherwise a request is started and the answer arrives later
	 * in the activity's permission callback.
	 */
	public boolean requestIfNeeded(Map<String, Integer> permissions, int requestCode)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		boolean result = true;
		ArrayList<String> toRequest = new ArrayList<String>();
		ArrayList<Integer> rationales = new ArrayList<Integer>();

		for(String perm : permissions.keySet())
		{
			if(activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
			{
				result = false;
				toRequest.add(perm);
				if(activity.shouldShowRequestPermissionRationale(perm) && permissions.get(perm) != 0)
					rationales.add(permissions.get(perm));
			}
		}

		if(!result)
		{
			// For example, two missing permissions where one has a shown rationale give a dialog
			// with that one text, which then requests both.
			if(rationales.size() > 0)
				PermissionDialog.newInstance(rationales, toRequest, requestCode).show(activity.getFragmentManager(), "PermissionDialog");
			else
				requestPermissions(toRequest, requestCode);
		}

		return result;
	}

	public void requestPermissions(ArrayList<String> permissions, int requestCode)
	{
		activity.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);	
	}
}
