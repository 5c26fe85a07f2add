/*
 * Checks runtime permissions: below Android 6.0 (API 23) every permission counts as granted, and
 * from that level on the activity's checkSelfPermission result decides.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionUtils {
    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Activity activity, String requiredPermission) {
        return (!isAndroidMOrLater()
                || activity.checkSelfPermission(requiredPermission)
                == PackageManager.PERMISSION_GRANTED);
    }

}
