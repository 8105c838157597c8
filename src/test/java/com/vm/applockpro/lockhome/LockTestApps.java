/*
 * Registers fake launchable apps with Robolectric's package manager and waits on conditions that
 * depend on work finishing off the main thread. install gives each app a launcher activity so that
 * queries for MAIN/LAUNCHER activities return it, and waitFor polls while draining the main looper
 * so results posted back to it are delivered.
 */
package com.vm.applockpro.lockhome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Installed launchable apps for the lock tests, and a wait for the app list's background load. */
final class LockTestApps {
    private LockTestApps() {
    }

    /**
     * Builds the app and activity records by hand, with the activity class named packageName +
     * ".Main" and the label set as a non-localized label. The ResolveInfo is registered for the
     * launcher intent and returned, so tests can compare it with what the code under test lists.
     */
    static ResolveInfo install(String packageName, String label) {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = packageName;
        activityInfo.name = packageName + ".Main";
        activityInfo.applicationInfo = appInfo;
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = activityInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        return info;
    }

    /**
     * Polls every 10 ms for up to 10 s. Each round idles the main looper so callbacks posted from
     * background threads run. The final assert fails the test if the condition is still false at
     * the deadline.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
