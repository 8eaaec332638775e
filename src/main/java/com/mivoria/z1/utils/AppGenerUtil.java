/*
 * Reads the versionName of the app's own package from the PackageManager; getPackageVersion
 * returns that same value, so a null from a missing package passes straight through.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class AppGenerUtil {

    /**
     * The versionName of this package, or null when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The version shown to the user ("V" + this on the about page).
     */
    public static String getPackageVersion(Context context) {
        return getVersionName(context);
    }
}
