/*
 * Robolectric tests drive the CPU cooler screen. The temperature comes from the sticky battery
 * broadcast and is shown in the chosen unit, with the too-high message starting above 52 degrees.
 * Only the ticked apps are stopped, and a second run within five minutes goes straight to
 * Completed. setUp grants access and installs Game with 2 hours of use, and scanned waits until
 * the scan has ended. Stopped apps are checked through the last package ActivityManager's shadow
 * recorded.
 */
package com.vm.applockpro.cleaner.cpu;

import static com.vm.applockpro.cleaner.cpu.CleanerTestRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.cpucool.CpuCoolActivity;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolTest {

    @Before
    public void setUp() throws Exception {
        grantAccess();
        runningApp("com.example.game", "Game", 2);
    }

    /** Opens the cooler from an intent and waits until its scan has ended. */
    private static CpuCoolActivity scanned(Intent intent) throws InterruptedException {
        CpuCoolActivity cool = Robolectric.buildActivity(CpuCoolActivity.class, intent).setup().get();
        // Either the screen finishes at once (cooled recently) or its scan view is hidden after
        // scanning.
        waitFor(() -> cool.isFinishing() || cool.rl_scan_view.getVisibility() == View.GONE);
        return cool;
    }

    private static String text(CpuCoolActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTileOpensCoolerWhoseButtonStopsTheAppsAndEndsOnCompleted() throws Exception {
        AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_CELSIUS);
        // 560 tenths of a degree is 56.0 C, shown as "56".
        battery(560, 45);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_cpu).performClick();
        Intent open = nextStarted();
        while (open != null && !CpuCoolActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = nextStarted();
        }

        CpuCoolActivity cool = scanned(open);
        assertEquals("56", text(cool, R.id.tv_cover_show_temp));
        assertEquals(cool.getString(R.string.temp_c), text(cool, R.id.tv_cover_show_temp_unit));
        assertEquals(cool.getString(R.string.cpu_temp_too_high), text(cool, R.id.tv_scan_over_dis));
        // Game is the only user app here, so one row is listed.
        assertEquals(1, ((RecyclerView) cool.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // Stopping the apps finishes the screen and opens Completed titled with the cooling
        // string.
        cool.btn_cover_cool_cpu.performClick();
        waitFor(cool::isFinishing);
        assertEquals("com.example.game",
                shadowOf(cool.getSystemService(ActivityManager.class)).getBackgroundPackage());
        Intent done = nextStarted();
        assertEquals(CompletedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(cool.getString(R.string.cpu_cooling), done.getStringExtra("PARAM_TITLE"));
    }

    @Test
    public void fahrenheitAndTheFiftyTwoDegreeThreshold() throws Exception {
        AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_FAHRENHEIT);
        // 52.0 C is 125.6 F, and the screen shows "125".
        battery(520, 45);
        CpuCoolActivity at52 = scanned(new Intent(app(), CpuCoolActivity.class));
        assertEquals("125", text(at52, R.id.tv_cover_show_temp));
        assertEquals(at52.getString(R.string.temp_f), text(at52, R.id.tv_cover_show_temp_unit));
        assertEquals(at52.getString(R.string.cpu_temp_fine), text(at52, R.id.tv_scan_over_dis));

        // One degree more, 53.0 C, crosses into the too-high message.
        battery(530, 45);
        CpuCoolActivity at53 = scanned(new Intent(app(), CpuCoolActivity.class));
        assertEquals(at53.getString(R.string.cpu_temp_too_high), text(at53, R.id.tv_scan_over_dis));
    }

    @Test
    public void anUntickedAppIsNotStopped() throws Exception {
        runningApp("com.example.chat", "Chat", 1);
        battery(400, 45);
        CpuCoolActivity cool = scanned(new Intent(app(), CpuCoolActivity.class));
        assertEquals(2, cool.cpuinfos.size());
        // Unticks the second row, so only the first row's package may be stopped.
        tapRow(cool.findViewById(R.id.rv_list), 1);
        cool.btn_cover_cool_cpu.performClick();
        waitFor(cool::isFinishing);
        assertEquals(cool.cpuinfos.get(0).getPackName(),
                shadowOf(cool.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    @Test
    public void againWithinFiveMinutesGoesStraightToCompleted() throws Exception {
        battery(400, 45);
        // Records the cooling time as just now, so the screen skips scanning work and stops no
        // app.
        AppSettings.setCpuCoolLastTime();
        CpuCoolActivity cool = scanned(new Intent(app(), CpuCoolActivity.class));
        waitFor(cool::isFinishing);
        assertEquals(CompletedActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(cool.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }
}
