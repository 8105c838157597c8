/*
 * Robolectric tests cover the cleaner's local pushes: low battery, high RAM, junk size, a long
 * time without cleaning, and the prompt shown after a package is installed. Each test writes
 * last-push and last-clean times through SharedPreferencesUitl and fakes memory, battery or files.
 * It then triggers the check with a screen-on broadcast, a battery change or a package-added
 * broadcast, and reads the notification posted under id 11. Intervals are set by storing a time
 * some hours back, so a test crosses a boundary by rewriting the same key. battery, grantAccess,
 * nextStarted and waitFor come from CleanerTestRig.
 */
package com.vm.applockpro.cleaner.notify;

import static com.vm.applockpro.cleaner.cpu.CleanerTestRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.activity.SmallCleanerMainActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.UserInstallAppActivity;
import com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity.BatteryUsageActivity;
import com.vm.applockpro.CleanerOtherModule.booster.receiver.NotificationReceiver;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    /**
     * Read through its shadow to see which notifications were posted.
     */
    private final NotificationManager nm = app().getSystemService(NotificationManager.class);

    /**
     * Each push in these tests is read from id 11; null means nothing is posted there.
     */
    private Notification push() {
        return shadowOf(nm).getNotification(11);
    }

    /**
     * Stores a time the given number of hours before now; for example, 25 hours is 90,000,000 ms
     * earlier, so a 24-hour interval counts as over.
     */
    private static void hoursAgo(String key, long hours) {
        SharedPreferencesUitl.setUserDefaultLong(key, System.currentTimeMillis() - hours * 3600_000L);
    }

    /**
     * Sends the screen-on broadcast, then idles the main looper so the receivers have run before
     * the test asserts.
     */
    private void screenOn() {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets total and available memory on the shadow ActivityManager; (1000, 200) leaves 800 of
     * 1000 in use, the 80% the RAM test reads back.
     */
    private void memory(long total, long avail) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = total;
        mi.availMem = avail;
        shadowOf(app().getSystemService(ActivityManager.class)).setMemoryInfo(mi);
    }

    @Test
    public void lowBatteryPostsTheBatteryPushOncePerIntervalAndItsClickOpensTheBatterySaver() throws Exception {
        hoursAgo(Constants.LastBatteryLowPush, 25);
        // With the second value at 20 no push is posted; at 19 it appears, so the boundary lies
        // between the two.
        battery(300, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(push());
        battery(300, 19);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = push();
        // The push uses its own RemoteViews layout, which is identified here by its layout id.
        assertEquals(R.layout.view_battery_low_push, n.contentView.getLayoutId());

        // the push's intent names the receiver, so only a manifest entry gets it on a device
        app().getPackageManager().getReceiverInfo(new ComponentName(app(), NotificationReceiver.class), 0);
        // Sending the content intent runs the receiver, which removes the push and opens the
        // cleaner main screen.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(push());
        Intent main = nextStarted();
        assertEquals(SmallCleanerMainActivity.class.getName(), main.getComponent().getClassName());

        battery(300, 14); // the interval restarted with the push
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(push());

        // With access granted, building the main screen from the push's intent goes on to open the
        // battery saver.
        grantAccess();
        Robolectric.buildActivity(SmallCleanerMainActivity.class, main).setup();
        Intent next = nextStarted();
        // Skips other started screens and stops at the battery saver or when the queue is empty;
        // an empty queue fails the check below.
        while (next != null && !BatteryUsageActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted();
        }
        assertNotNull(next);
    }

    @Test
    public void ramPushAboveSeventyFivePercentOnceTheIntervalIsOverElseTheJunkCheckRuns() {
        // A fresh junk-clean time keeps the long-time push, which needs more than 48 hours, from
        // firing in this test.
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_PHONE_BOOST, System.currentTimeMillis());
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_JUNK_CLEAN, System.currentTimeMillis());
        // 80% in use is above the 75% threshold, but 24 hours since the last RAM push is not
        // enough, so nothing is posted.
        memory(1000, 200);
        hoursAgo(Constants.LastRamUsedHighPush, 24);
        screenOn();
        assertNull(push());
        // no RAM push, so the junk-size check ran (and started its own interval)
        assertTrue(SharedPreferencesUitl.getUserDefaultLong(Constants.LastNeedCleanPush, 0) > 0);

        // At 25 hours the interval is over and the RAM push appears.
        hoursAgo(Constants.LastRamUsedHighPush, 25);
        screenOn();
        Notification n = push();
        assertEquals(R.layout.view_ram_high_push, n.contentView.getLayoutId());
        // The RemoteViews are inflated into a throwaway parent so the text it set can be read.
        FrameLayout parent = new FrameLayout(app());
        TextView used = n.contentView.apply(app(), parent).findViewById(R.id.tv_local_push_ram_used);
        assertEquals("80%", used.getText().toString());

        nm.cancelAll();
        // 750 of 1000 in use is exactly 75%, which is not above the threshold, so no RAM push is
        // posted and the junk check runs again.
        memory(1000, 250);
        hoursAgo(Constants.LastRamUsedHighPush, 25);
        // Clears the junk interval so the check below can see it start again.
        SharedPreferencesUitl.setUserDefaultLong(Constants.LastNeedCleanPush, 0);
        screenOn();
        assertNull(push());
        assertTrue(SharedPreferencesUitl.getUserDefaultLong(Constants.LastNeedCleanPush, 0) > 0);
    }

    @Test
    public void junkOverOneHundredMegabytesPostsTheJunkPushAfterTheScan() throws Exception {
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_PHONE_BOOST, System.currentTimeMillis());
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_JUNK_CLEAN, System.currentTimeMillis());
        // 900 of 1000 free keeps the RAM push off, leaving the junk scan to decide.
        memory(1000, 900);
        hoursAgo(Constants.LastNeedCleanPush, 25);
        File junk = new File(Environment.getExternalStorageDirectory(), "game/cache/blob.bin");
        junk.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            // 101L << 20 is 105,906,176 bytes, or 101 MiB, just over the 100 MB in the test name;
            // setLength sizes the file without writing its contents.
            f.setLength(101L << 20);
        }
        screenOn();
        // The scan runs off the main thread, so the test polls until the push appears.
        waitFor(() -> push() != null);
        assertEquals(R.layout.view_junk_push, push().contentView.getLayoutId());
    }

    @Test
    public void noCleanForMoreThanFortyEightHoursPostsTheLongTimePush() {
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_PHONE_BOOST, System.currentTimeMillis());
        // At exactly 48 hours no push is posted; at 49 it is, so the rule needs more than 48
        // hours.
        hoursAgo(Constants.LAST_JUNK_CLEAN, 48);
        hoursAgo(Constants.LastLongTimePush, 25);
        memory(1000, 900);
        screenOn();
        assertNull(push());

        hoursAgo(Constants.LAST_JUNK_CLEAN, 49);
        screenOn();
        assertEquals(R.layout.view_long_time_noclean_push, push().contentView.getLayoutId());
    }

    @Test
    public void installedPackageWithItsApkInStorageOpensThePromptAndOkDeletesTheApk() throws Exception {
        Properties config = new Properties();
        // Robolectric's test configuration names an APK file; copying it into Download gives the
        // scan a real package archive to find.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath());

        // The data URI names the app's own package as the one just added.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app().getPackageName()));
        // Robolectric registers manifest receivers by action only, so an intent with data reaches
        // them through the receiver the manifest entry makes
        List<BroadcastReceiver> receivers = shadowOf(app()).getReceiversForIntent(added);
        assertEquals(1, receivers.size());
        // The receiver is called directly with the full intent, data included.
        receivers.get(0).onReceive(app(), added);
        // The prompt is started from work done off the main thread, so the test polls for it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent prompt = nextStarted();
        assertEquals(UserInstallAppActivity.class.getName(), prompt.getComponent().getClassName());
        // The prompt carries the path of the APK it found in its "path" extra.
        assertEquals(apk.getAbsolutePath(), prompt.getStringExtra("path"));

        UserInstallAppActivity dialog = Robolectric.buildActivity(UserInstallAppActivity.class, prompt).setup().get();
        String title = ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString();
        // The title is passed as the failure message, so a mismatch shows what was displayed.
        assertTrue(title, title.contains(dialog.getString(R.string.app_name)));
        // Clicking OK deletes the APK, shows the deleted toast and closes the prompt.
        dialog.findViewById(R.id.txt_ok).performClick();
        assertFalse(apk.exists());
        assertEquals(dialog.getString(R.string.has_delete_apk), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
    }
}
