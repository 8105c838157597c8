package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vm.applockpro.CleanerOtherModule.booster.model.AndroidAppProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists running apps: below Android O from /proc, from O on from usage stats (needs usage access).
 */
public class ProcessManager {

    /** Apps used within this span count as running for the usage-stats list. */
    private static final long USAGE_WINDOW = 24 * 60 * 60 * 1000L;

    /** All app processes found in /proc; never null. */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return processes;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    processes.add(new AndroidAppProcess(pid));
                } catch (Exception e) {
                    // not an app process, or it ended while being read
                }
            }
        }
        return processes;
    }

    /**
     * Apps used recently, one entry per package (the latest use wins); null without usage stats
     * (below O, or no usage access).
     */
    public static List<UsageStats> runningUsageApps(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long end = System.currentTimeMillis();
        long begin = end - USAGE_WINDOW;
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end);
        if (stats == null || stats.isEmpty()) {
            return null;
        }
        Map<String, UsageStats> latest = new LinkedHashMap<>();
        for (UsageStats stat : stats) {
            if (stat.getLastTimeUsed() < begin) {
                continue;
            }
            UsageStats old = latest.get(stat.getPackageName());
            if (old == null || old.getLastTimeUsed() < stat.getLastTimeUsed()) {
                latest.put(stat.getPackageName(), stat);
            }
        }
        return new ArrayList<>(latest.values());
    }

    /** True for an installed system app; false for other or unknown names. */
    public static boolean isSystemApplication(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
