/*
 * Reads an APK file, which need not be installed, and returns its icon, its label or its parsed
 * package info. The icon and label methods call getPackageInfo first and return null when it does.
 * Otherwise they point the parsed application info at the file so PackageManager can load
 * resources from it.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ApkAppInfoProvide {

    public static Drawable getAppIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = getPackageInfo(context, apkPath);
        if (info == null) {
            return null;
        }

        ApplicationInfo appInfo = info.applicationInfo;
        // Parsed archive info has no usable source paths, so on API 8 and above both are set to
        // the APK path; PackageManager reads the icon and label resources from these paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
        }
        return pm.getApplicationIcon(appInfo);
    }

    public static CharSequence getAppLabel(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = getPackageInfo(context, apkPath);
        if (info == null) {
            return null;
        }

        ApplicationInfo appInfo = info.applicationInfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
        }
        return pm.getApplicationLabel(appInfo);
    }

    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            // This returns null when the archive cannot be parsed. A thrown exception also gives
            // null. GET_ACTIVITIES also fills in the activity list.
            return pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            // Ignore problems parsing APKs.
            return null;
        }
    }
}
