package com.vm.applockpro.cleaner.cpu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Shared set-up of the cooler and battery tests: installed apps, their usage, the battery. */
public class CleanerTestRig {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a user app used in the foreground for the given hours of today's bucket. */
    public static void runningApp(String pkg, String label, long hours) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app().getPackageManager()).installPackage(pi);
        usage(pkg, hours);
    }

    /** Every app's daily bucket began 12 hours ago; the hours are its foreground time. */
    public static void usage(String pkg, long hours) {
        long now = System.currentTimeMillis();
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 12 * 3600_000L).setLastTimeStamp(now)
                        .setTotalTimeInForeground(hours * 3600_000L).setLastTimeUsed(now).build());
    }

    /** Storage and usage access granted, and the normal permissions the manifest declares. */
    public static void grantAccess() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        String[] declared = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (declared != null && Arrays.asList(declared).contains(Manifest.permission.KILL_BACKGROUND_PROCESSES)) {
            shadowOf(app()).grantPermissions(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        }
    }

    /** The sticky battery broadcast: temperature in tenths of a degree, level of 100. */
    public static void battery(int tenthsCelsius, int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps row i of a list as the user does, on the item view the list's adapter binds. */
    @SuppressWarnings("unchecked")
    public static void tapRow(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder row = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(row, i);
        row.itemView.performClick();
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
