/*
 * Static helpers for the cleaner screens. They open store pages and the in-app web screen, look up
 * package names, labels, icons and version codes, and read RAM, storage and CPU figures from
 * system services and /proc. Every method that starts a screen goes through startSafely, which
 * adds the new-task flag for non-Activity contexts and turns a missing handler into false.
 * hasNewVersion and needStrongUpgrate both use isNewer, which compares a value in the system
 * SharedPreferences with this app's own version code. Most look-ups catch exceptions and return an
 * empty string, zero, null or false instead of throwing.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.activity.TWebRedirectViewActivity;
import com.vm.applockpro.LockApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers of the cleaner: store links, package look-ups, memory and storage figures,
 * screen metrics and the known-version checks.
 */
public class TCommonUtils {

    /**
     * setPackage with this name keeps market intents from resolving to any other store; the same
     * package is also on the whitelist below.
     */
    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /** Packages the cleaner never stops (system UI, phone, input, launcher and the store). */
    private static final Set<String> WHITE_PACKAGES = new HashSet<>(Arrays.asList(
            "android", "system", "com.android.systemui", "com.android.phone", "com.android.settings",
            "com.android.launcher", "com.android.launcher3", "com.google.android.apps.nexuslauncher",
            "com.android.inputmethod.latin", "com.google.android.inputmethod.latin",
            "com.android.providers.telephony", "com.android.server.telecom", "com.google.android.gms",
            "com.android.vending", "com.android.bluetooth", "com.android.nfc"));

    public static boolean isUpApi26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** True when this app may read the usage stats of other apps. */
    public static boolean hasUsageEnable() {
        // Uses the application's stored context, so callers pass none; when that context is null
        // the answer is false.
        Context context = LockApplication.getContext();
        if (context == null) {
            return false;
        }
        try {
            // checkOpNoThrow returns a mode instead of throwing, and every mode other than
            // MODE_ALLOWED counts as not granted, MODE_DEFAULT included. Any exception, such as a
            // null service, also gives false.
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Opens the app's page in the Play app; false when the Play app can't be started. */
    public static boolean startGooglePlay(String packageName, Context context) {
        // Pinned to the Play app; when Play is absent or disabled, startSafely returns false
        // instead of throwing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        return startSafely(context, intent);
    }

    /** Opens the app's page in any store that answers, else on the store's web site. */
    public static void showAppInAppStore(String packageName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // This intent has no package set, so any installed store can take it. When none can, the
        // https page is tried in a browser, and the result of that second start is not checked.
        if (!startSafely(context, intent)) {
            startSafely(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Opens a market:// address in the Play app. */
    public static void startGooglePlayByMarketUrl(String marketUrl, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        startSafely(context, intent);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws for an absent package; any exception here counts as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the address in the web page screen, which hands market links on to the store. */
    public static void openRecommendAppByUrl(Context context, String url) {
        Intent intent = new Intent(context, TWebRedirectViewActivity.class);
        intent.putExtra(TWebRedirectViewActivity.webUriString, url);
        startSafely(context, intent);
    }

    private static boolean startSafely(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws. The flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28 and also carries the major version in its
            // upper 32 bits; older releases only have the int versionCode. A failed look-up
            // returns 0, which makes isNewer treat any positive stored code as newer.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when the latest known version (stored under CLEANER_APP_VERSION_CODE) is newer. */
    public static boolean hasNewVersion(Context context) {
        return isNewer(context, Constants.CLEANER_APP_VERSION_CODE);
    }

    /** True when the version stored under CLEANER_APP_STRONG_VERSION_CODE must be installed. */
    public static boolean needStrongUpgrate(Context context) {
        return isNewer(context, Constants.CLEANER_APP_STRONG_VERSION_CODE);
    }

    private static boolean isNewer(Context context, String key) {
        long known;
        try {
            // stored as a number or as its text, whichever the config source wrote
            Object value = SharedPreferencesUitl.getSysSharedPreferences().getAll().get(key);
            known = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value).trim());
        } catch (Exception e) {
            return false;
        }
        // Only a strictly larger code counts. For example, a stored " 42 " trims and parses to 42,
        // which gives true while this app is at 40 and false once it is at 42.
        return known > getVersionCode(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Label of an installed package, "" when absent. */
    public static String getApplicationName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Icon of an installed package, null when absent. */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean appInWhite(String packageName) {
        // Null-safe: a null name is never in the whitelist.
        return packageName != null && WHITE_PACKAGES.contains(packageName);
    }

    /** Free RAM in bytes. */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /** Total RAM in bytes; never 0 (falls back to /proc/meminfo, then to the VM's limit). */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long total = mi.totalMem;
        // When totalMem is not filled, the byte count comes from the MemTotal line of
        // /proc/meminfo.
        if (total <= 0) {
            total = readMemTotal();
        }
        // Keeps total at or above availMem, so a used share computed as 1 - avail/total never goes
        // below zero. When both earlier sources gave nothing, this also lifts total to availMem.
        if (total < mi.availMem) {
            total = mi.availMem;
        }
        if (total <= 0) {
            // Reached only when availMem was not positive either; the value is this VM's heap
            // limit, not device RAM.
            total = Runtime.getRuntime().maxMemory();
        }
        return total;
    }

    private static long readMemTotal() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            // Only the first line is read, where /proc/meminfo lists MemTotal. Stripping every
            // non-digit from "MemTotal:  3867108 kB" leaves 3867108, and times 1024 that gives
            // bytes.
            if (line != null && line.startsWith("MemTotal:")) {
                return Long.parseLong(line.replaceAll("\\D+", "")) * 1024L;
            }
        } catch (Exception e) {
            // no /proc on this system
        }
        // 0 means the file could not be read or parsed, and getTotalMemory moves on to its other
        // sources.
        return 0;
    }

    public static long getSDTotalSize() {
        return totalBytes(Environment.getExternalStorageDirectory());
    }

    public static long getSDAvailableSize() {
        return availableBytes(Environment.getExternalStorageDirectory());
    }

    public static long getRomTotalSize() {
        return totalBytes(Environment.getDataDirectory());
    }

    public static long getRomAvailableSize() {
        return availableBytes(Environment.getDataDirectory());
    }

    private static long totalBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // Both factors are long, so large volumes don't overflow: 1,000,000 blocks of 4096
            // bytes give 4,096,000,000 bytes. A path StatFs cannot read gives 0.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long availableBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // Available blocks are those open to ordinary apps, which can be fewer than all free
            // blocks.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /** CPU jiffies from /proc/stat: [0] idle, [1] total; null when unreadable. */
    public static long[] readUsage() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            // Only the first line is read, which is the aggregate "cpu" row.
            if (line == null || !line.startsWith("cpu")) {
                return null;
            }
            // For example, "cpu  10 0 5 85 0" splits into cpu, 10, 0, 5, 85 and 0. total is
            // 10+0+5+85+0 = 100, and idle, the fourth number at toks[4], is 85. Two readings give
            // the busy share as 1 - (idle2-idle1)/(total2-total1).
            String[] toks = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < toks.length; i++) {
                total += Long.parseLong(toks[i]);
            }
            long idle = Long.parseLong(toks[4]);
            return new long[]{idle, total};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
