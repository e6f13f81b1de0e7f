/*
 * Reads the installed package's version code through the package manager of the given context, and
 * falls back to 0 when the lookup throws.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version code, written into every plug-in bundle.
 */
public final class AppVersion {

    /**
     * Only the static method is meant to be used, so no instance can be made.
     */
    private AppVersion() {
    }

    /**
     * Returns 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
