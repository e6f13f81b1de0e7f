/*
 * Checks a permission in two stages: first the regular pid/uid grant, then the app op tied to that
 * permission. Returns PERMISSION_DENIED, PERMISSION_GRANTED, or -2 when the grant exists but the
 * op is not allowed.
 */
package app.permcheck;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

public final class PermissionChecker
{
	public static int checkOwnPermission(Context context, String permission)
	{
		return checkPermissionForPackage(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
	}

	public static int checkCallingPermission(Context context, String permission)
	{
		String packageName = null;
		// The package name is filled in only for calls from this process; otherwise it is looked
		// up from the uid.
		if(Binder.getCallingPid() == Process.myPid())
			packageName = context.getPackageName();
		return checkPermissionForPackage(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), packageName);
	}

	public static int checkPermissionForPackage(Context context, String permission, int pid, int uid, String packageName)
	{
		if(context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED)
			return PackageManager.PERMISSION_DENIED;

		// A permission with no matching op passes on the grant alone.
		String op = AppOpsManagerCompat.permissionToOp(permission);
		if(op == null)
			return PackageManager.PERMISSION_GRANTED;

		if(packageName == null)
		{
			// A uid can map to several packages; the first one is used, and a uid with none is
			// denied.
			String[] packages = context.getPackageManager().getPackagesForUid(uid);
			if(packages != null && packages.length > 0)
				packageName = packages[0];
			else
				return PackageManager.PERMISSION_DENIED;
		}

		// denied by the app op
		if(AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName) != AppOpsManager.MODE_ALLOWED)
			return -2;

		return PackageManager.PERMISSION_GRANTED;
	}
}
