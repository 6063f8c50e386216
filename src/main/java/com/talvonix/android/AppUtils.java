/*
 * Static helpers that stamp records with local date and time strings, and that fill AppContext's
 * device and app descriptions from Build and the package manager.
 */
package com.talvonix.android;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AppUtils {

    static String getCurrentDate() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the fixed pattern's digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    static String combineDateTime(String date, String time) {
        return date + " " + time;
    }

    static void refreshDeviceInfo(Context context) {
        AppContext.getInstance().deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    static void refreshAppInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            // If the package lookup throws, the catch leaves appInfo as the bare package name with
            // no version.
            packageName += " " + context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        AppContext.getInstance().appInfo = packageName;
    }
}
