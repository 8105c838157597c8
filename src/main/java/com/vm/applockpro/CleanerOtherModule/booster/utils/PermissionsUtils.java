/*
 * Checks and requests the permissions the booster needs: ordinary runtime permissions, usage
 * access, drawing over other apps, and the app's own accessibility service. The checks are static
 * queries with no shared state. The request and open-settings methods either show the runtime
 * dialog or send the user to a system settings screen. For usage access and accessibility, they
 * then also open AccessTipActivity with a tag that names which access to explain.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vm.applockpro.CleanerOtherModule.booster.activity.AccessTipActivity;
import com.vm.applockpro.CleanerOtherModule.booster.process.MyAccessibilityService;

/**
 * Responsible for verifying and requesting permissions.
 */
public class PermissionsUtils {


    /**
     * Is the permission granted?
     *
     * @param context    the calling context
     * @param permission the requested permission
     * @return returns whether the given permission is granted
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // Permissions belong to the whole app, so checking through the application context gives
        // the same answer as checking through the caller's context.
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Request the given permission.
     *
     * @param activity    the calling activity
     * @param permission  the requested permission
     * @param requestCode the request code to return from the result
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Usage access cannot be granted through the runtime permission dialog, so the user is
        // sent to the usage access settings screen instead, and the request code comes back
        // through onActivityResult rather than onRequestPermissionsResult.
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
            // The tip is opened right after the settings screen with the "openUsageAccess" tag,
            // and the return skips the runtime request below.
            AccessTipActivity.createNewAccessTipActivity(activity,"openUsageAccess");
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }


    /**
     * 检测是否有 窗口覆盖权限
     */
    public static boolean hasWindowOverlayPermission(Context context) {
        // Settings.canDrawOverlays needs API level 23 or newer.
        return Settings.canDrawOverlays(context);
    }

    /**
     * 打开 设置窗口覆盖页面
     */
    public static void openSetting_WindowOverlayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Starting an activity from a context that is not an Activity, such as a Service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 检测是否有辅助服务  这里的MyAccessibilityService代表了 一个辅助服务
     */
    public static boolean hasAccessibilityPermission(Context context) {

        String pkgName = context.getPackageName();
        // The expected entry is the package name, a slash, and the service's fully qualified class
        // name.
        String serviceName = pkgName + "/" + MyAccessibilityService.class.getCanonicalName();


        // Stays 0 when the setting is missing, so a missing setting reads as accessibility off and
        // the method returns false.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("PermissionsUtils", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v("PermissionsUtils", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // The setting lists enabled services joined by colons, so "a:b" gives two pieces.
                // Each piece is compared ignoring case, and the first match returns true.
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v("PermissionsUtils", "-------------- > accessibilityService :: " + accessibilityService + " " + serviceName);
                    if (accessibilityService.equalsIgnoreCase(serviceName)) {
                        Log.v("PermissionsUtils", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("PermissionsUtils", "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    /**
     * 打开 设置辅助服务页面
     */
    public static void openSetting_AccessibilityPermission(Context context) {
        // A failure to open the settings screen is only logged, and the tip activity below is
        // opened either way.
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AccessTipActivity.createNewAccessTipActivity(context,"accessibilityServiceAccess");

    }


}
