/*
 * Looks up this app's own package with no extra flags and returns its versionName, so a failed
 * lookup never reaches the caller as an exception.
 */
package com.evvitor.baselibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** @return the installed version name, or "" when the package is not found */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
