/*
 * Builds the list of apps offered for cooling through two static methods that share no state.
 * getTaskInfos picks its source by API level: below Android O it reads running processes through
 * ProcessManager, and from O on it uses usage-stats entries from ProcessManager.runningUsageApps.
 * Both branches skip this app, system apps and apps with an empty label, and give each entry an
 * icon and a checked flag. getRunningProcessInfos separately returns the distinct package names of
 * running processes that pass a substring blacklist.
 */
package com.vm.applockpro.CleanerOtherModule.booster.cpucool;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.vm.applockpro.CleanerOtherModule.booster.model.AndroidAppProcess;
import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManager;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类提供对系统进程相关信息的访问
 *
 */
public class CpuInfoProvider {

    /**
     * Process names such as "com.example.app:remote" are cut at the colon to "com.example.app". A
     * name is dropped if it contains any blacklisted fragment, including this app's package name.
     * Each survivor is kept once through a linear scan, so the order follows first appearance.
     */
    public static List<String> getRunningProcessInfos(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ctx.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();

        ArrayList<String> packageNames = new ArrayList<String>();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            String packname = appProcess.processName;

            if (packname.contains(":")) {
                packname = packname.split(":")[0];
            }
            if (!packname.contains("com.android")
                    && !packname.contains("cm.security")
                    && !packname.contains("android")
                    && !packname.contains("launcher")
                    && !packname.contains("xmapps")
                    && !packname.contains("input")
                    && !packname.contains("home")
                    && !packname.contains(LockApplication.getContext().getPackageName())
                    && !packname.contains("com.wantu")
                    && !packname.contains("com.pipcamera")
                    && !packname.contains("cm.du.go.battery")
                    && !packname.equals("com.solo.cm.go.locker")) {

                boolean exist = false;
                if (packageNames.size() > 0) {
                    for (String name : packageNames) {
                        if (name.equals(packname)) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (!exist) {
                    packageNames.add(packname);
                }
            }
        }

        return packageNames;
    }

    /**
     * Every returned entry is checked, since both branches mark non-system apps as checked and
     * skip system apps.
     */
    public static List<ProcessInfo> getTaskInfos(Context ctx) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            List<AndroidAppProcess> allApp = ProcessManager.getRunningAppProcesses();
            ArrayList<ProcessInfo> result = new ArrayList<>();
            ActivityManager activityManager = (ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (AndroidAppProcess app : allApp) {
                ProcessInfo taskinfo = new ProcessInfo();
                String appName = app.name;

                if (appName.contains(":")) {
                    appName = appName.split(":")[0];
                }
                // This is a substring match, so any process whose package contains this app's
                // package name is skipped too.
                if (appName.contains(ctx.getPackageName())) {
                    continue;
                }
                if (TCommonUtils.appInWhite(appName)) {
                    continue;
                }

                taskinfo.setPackName(appName);

                if (!ProcessManager.isSystemApplication(ctx, appName)) {
                    taskinfo.setChecked(true);// 默认选择的
                } else {
                    continue;
                }
                // A missing icon falls back to the bundled system-app drawable, so every entry has
                // an icon.
                Drawable appicon = TCommonUtils.getAppIcon(ctx, appName);
                if (appicon == null) {
                    appicon = ctx.getResources().getDrawable(R.drawable.sytem_app_icon);
                }
                taskinfo.setAppIcon(appicon);
                String applicationName = TCommonUtils
                        .getApplicationName(ctx, appName);
                // Apps whose label comes back empty are left out entirely.
                if (!TextUtils.isEmpty(applicationName)) {
                    taskinfo.setAppName(applicationName);
                } else {
                    continue;
                }
                if (activityManager != null) {
                    Debug.MemoryInfo memory = activityManager.getProcessMemoryInfo(new int[]{app.pid})[0];
                    // Private dirty memory is reported in KB, and multiplication binds tighter
                    // than the shift, so this is KB × 1024 bytes. Only sizes of at least 1 MiB are
                    // stored: 2048 KB gives 2,097,152 bytes and is kept, while 512 KB gives
                    // 524,288 and leaves the size unset.
                    long memsize = memory.getTotalPrivateDirty() * 1L << 10;
                    if (memsize >= (1L << 20)) {
                        taskinfo.setMemSize(memsize);
                    }
                } else {
                    taskinfo.setMemSize(0L);
                }
                // Several processes of one app map to the same package after the colon cut, so
                // only the first entry for each package is kept.
                boolean exist = false;
                if (result.size() > 0) {
                    for (ProcessInfo processInfo : result) {
                        if (processInfo.getPackName().equals(appName)) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (!exist) {
                    result.add(taskinfo);
                }
            }
            return result;
        } else {
            ArrayList<ProcessInfo> taskList = new ArrayList<>();
            // From Android O the package name comes straight from each usage-stats entry. This
            // branch does no colon cutting, whitelist check or deduplication, and sets every
            // memory size to 0.
            List<UsageStats> list = ProcessManager.runningUsageApps(ctx);
            if (list != null) {
                for (UsageStats app : list) {
                    ProcessInfo taskinfo = new ProcessInfo();
                    String appName = app.getPackageName();
                    taskinfo.setPackName(appName);
                    // Here only exact equality excludes this app, unlike the substring check in
                    // the older branch.
                    if (!ctx.getPackageName().equals(appName)) {
                        if (!ProcessManager.isSystemApplication(ctx, appName)) {
                            taskinfo.setChecked(true);// 默认选择的
                        } else {
                            continue;
                        }
                        Drawable appicon = TCommonUtils.getAppIcon(ctx, app.getPackageName());
                        if (appicon == null) {
                            appicon = ctx.getResources().getDrawable(R.drawable.sytem_app_icon);
                        }
                        taskinfo.setAppIcon(appicon);
                        String applicationName = TCommonUtils
                                .getApplicationName(ctx, appName);
                        if (!TextUtils.isEmpty(applicationName)) {
                            taskinfo.setAppName(applicationName);
                        } else {
                            continue;
                        }
                        taskinfo.setMemSize(0L);
                        taskList.add(taskinfo);
                    }
                }
            }
            return taskList;
        }
    }

}
