/*
 * Robolectric tests cover the cleaner's resident notification, posted under id 0, and the
 * keep-alive job. The first test clicks each button in the notification's RemoteViews and follows
 * the lock home screen it starts to the matching function screen. The second toggles the
 * notification switch on the cleaner main screen and runs LocalPushReceiverTool.initReceiver
 * again. The third checks the scheduled job, then sends a boot broadcast and checks that both the
 * notification and the job return. The job is scheduled on another thread, so job() polls for it.
 */
package com.vm.applockpro.cleaner.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.activity.SmallCleanerMainActivity;
import com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity.BatteryUsageActivity;
import com.vm.applockpro.CleanerOtherModule.booster.cpucool.CpuCoolActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.JunkCleanActivity;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManagerActivity;
import com.vm.applockpro.CleanerOtherModule.booster.residentnotification.NotificationTool;
import com.vm.applockpro.CleanerOtherModule.booster.service.LocalPushReceiverTool;
import com.vm.applockpro.CleanerOtherModule.booster.service.NotificationJobService;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.cleaner.cpu.CleanerTestRig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the tests to read and clear posted notifications.
     */
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    private Notification resident() {
        // The resident notification is looked up under id 0.
        return shadowOf(nm).getNotification(0);
    }

    /** Waits for the job that initReceiver schedules on its own thread. */
    private JobInfo job() throws InterruptedException {
        JobScheduler js = app.getSystemService(JobScheduler.class);
        // Polls at most 200 times at 10 ms each, about two seconds, then returns whatever is
        // pending, which may be null.
        for (int i = 0; i < 200 && js.getPendingJob(LocalPushReceiverTool.jobId) == null; i++) {
            Thread.sleep(10);
        }
        return js.getPendingJob(LocalPushReceiverTool.jobId);
    }

    @Test
    public void appStartPostsItAndEachButtonOpensTheLockHomeOnItsFunction() throws Exception {
        // The notification is asserted straight after granting access; the test takes no step of
        // its own to post it.
        CleanerTestRig.grantAccess();
        Notification n = resident();
        assertNotNull(n);
        // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
        assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
        FrameLayout parent = new FrameLayout(app);
        // Inflating the RemoteViews into a parent lets findViewById and performClick reach the
        // buttons and fire their pending intents.
        parent.addView(n.contentView.apply(app, parent));
        // The three arrays line up by index: each button, the function extra the lock home should
        // receive, and the screen that home should then start.
        int[] buttons = {R.id.notification_home, R.id.notification_clean, R.id.notification_cooling,
                R.id.notification_savepower, R.id.notification_search};
        String[] functions = {MainActivity.Function_Boost, MainActivity.Function_JunkClean,
                MainActivity.Function_CPUCooling, MainActivity.Function_Battery, MainActivity.Function_ShowMenu};
        Class<?>[] screens = {ProcessManagerActivity.class, JunkCleanActivity.class, CpuCoolActivity.class,
                BatteryUsageActivity.class, null};
        for (int i = 0; i < buttons.length; i++) {
            parent.findViewById(buttons[i]).performClick();
            // Runs the posted click work before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(functions[i], started.getStringExtra(MainActivity.Extra_Function));
            // Building the lock home from the received intent lets it act on the function extra.
            Robolectric.buildActivity(MainActivity.class, started).setup();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Skips started intents up to the expected screen; intents without a component are
            // skipped before their class name is read.
            while (next != null && (screens[i] == null || next.getComponent() == null
                    || !screens[i].getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // For the four buttons that have a screen, reaching null means that screen was never
            // started, and the check fails with the function as its message.
            assertEquals(functions[i], screens[i] == null, next == null);
            // Empties the queue so that the next button's first started intent is its own.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // drop what the home screen started besides
            }
        }
    }

    @Test
    public void cleanerSwitchRemovesAndRestoresItAndOffKeepsItAwayOnTheNextStart() {
        SmallCleanerMainActivity cleaner = Robolectric.buildActivity(SmallCleanerMainActivity.class).setup().get();
        View sw = cleaner.findViewById(R.id.SB_notification_set);
        // The first click turns the notification off and removes it; the second posts it again.
        sw.performClick();
        assertNull(resident());
        sw.performClick();
        assertNotNull(resident());
        sw.performClick(); // off again, and the setting stays off

        // initReceiver reads the stored setting, so while the setting is off it posts nothing.
        LocalPushReceiverTool.getInstance().initReceiver(app);
        assertNull(resident());
        // Turns the setting on through preferences alone, and initReceiver then posts the
        // notification again.
        SharedPreferencesUitl.setUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true);
        LocalPushReceiverTool.getInstance().initReceiver(app);
        assertNotNull(resident());
        NotificationTool.closeFlash(); // no torch is on: nothing to turn off
    }

    @Test
    public void keepAliveJobIsScheduledAndBootRunsInitAgain() throws Exception {
        JobInfo job = job();
        assertNotNull(job);
        // Periodic and persisted, so the scheduler keeps running it and keeps it across reboots.
        assertTrue(job.isPeriodic());
        assertTrue(job.isPersisted());
        ComponentName service = new ComponentName(app, NotificationJobService.class);
        assertEquals(service, job.getService());
        // JobScheduler requires the job service to be protected by BIND_JOB_SERVICE in the
        // manifest.
        assertEquals("android.permission.BIND_JOB_SERVICE",
                app.getPackageManager().getServiceInfo(service, 0).permission);
        // A persisted job needs the app to request RECEIVE_BOOT_COMPLETED.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.RECEIVE_BOOT_COMPLETED"));

        // Clears both, so that the boot broadcast alone has to bring them back.
        app.getSystemService(JobScheduler.class).cancelAll();
        nm.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the boot receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(resident());
        // The job is scheduled again off the main thread, so job() polls once more.
        assertNotNull(job());
    }
}
