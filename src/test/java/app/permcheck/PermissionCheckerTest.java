/*
 * Checks checkOwnPermission against Robolectric's shadows of the app's grants and AppOpsManager. A
 * permission counts only when granted and, when it maps to an app op, only when that op allows the
 * app's uid and package. Each case starts with no grants.
 */
package app.permcheck;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void grantedOnlyWhenThePermissionAndItsAppOpAllow() {
        // Nothing is granted yet, so the answer is the plain denial.
        assertEquals(PackageManager.PERMISSION_DENIED,
                PermissionChecker.checkOwnPermission(context, Manifest.permission.CAMERA));

        Shadows.shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                PermissionChecker.checkOwnPermission(context, Manifest.permission.CAMERA));

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the camera op to ignored for this uid and package overrides the grant made
        // above.
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The -2 answer differs from the plain denial, so a caller can tell a blocked op from a
        // missing grant.
        assertEquals(-2, PermissionChecker.checkOwnPermission(context, Manifest.permission.CAMERA));
    }

    @Test
    public void aPermissionWithoutAnAppOpNeedsOnlyTheGrant() {
        // The grant alone gives GRANTED here, with no op mode set at all.
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.VIBRATE);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                PermissionChecker.checkOwnPermission(context, Manifest.permission.VIBRATE));
    }
}
