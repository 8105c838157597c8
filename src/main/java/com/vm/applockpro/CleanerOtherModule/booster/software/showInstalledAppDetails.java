package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * SD-card helpers of the app manager: whether a removable volume is there, whether an app lives on
 * it, and the system details page where an app is moved.
 */
public class showInstalledAppDetails {

    /** True when a removable storage volume (SD card) is mounted. */
    public static boolean SDExist(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : sm.getStorageVolumes()) {
                if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    return true;
                }
            }
            return false;
        }
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        return dirs.length > 1 && dirs[1] != null;
    }

    /** True when the package is installed on external storage; false when it is not found. */
    public static boolean isInstallOnSDCard(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system details page of the package, where it can be moved. */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
