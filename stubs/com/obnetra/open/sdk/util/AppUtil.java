// Stand-in for the Mostone open SDK: own package name and the Mostone app install check.
package com.obnetra.open.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    public static final String MOSTONE_PACKAGE = "com.obnetra.mostone";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isMostoneInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MOSTONE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
