/*
 * Robolectric tests drive the battery saver screen: opening it from the home tile, its
 * remaining-time figures, stopping the ticked apps, and the ranking screen with its link to the
 * cooler. Every test first grants access and installs Game with 2 hours of use. The tests then
 * send a sticky battery broadcast that the screen reads. Stopped apps are checked through the last
 * package ActivityManager's shadow recorded as killed in the background.
 */
package com.vm.applockpro.cleaner.cpu;

import static com.vm.applockpro.cleaner.cpu.CleanerTestRig.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity.BatteryRankActivity;
import com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity.BatteryUsageActivity;
import com.vm.applockpro.CleanerOtherModule.booster.cpucool.CpuCoolActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.BatteryInfo;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    @Before
    public void setUp() throws Exception {
        grantAccess();
        runningApp("com.example.game", "Game", 2);
    }

    /**
     * Skips intents for other activities; returns null once the queue is empty without a match.
     */
    private static Intent nextOf(Class<?> cls) {
        Intent i = nextStarted();
        while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
            i = nextStarted();
        }
        return i;
    }

    @Test
    public void homeTileOpensSaverWhoseButtonStopsTheAppsAndEndsOnCompleted() throws Exception {
        // 300 tenths is 30.0 degrees, at 45 percent charge.
        battery(300, 45);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_battery).performClick();

        BatteryUsageActivity saver = Robolectric.buildActivity(BatteryUsageActivity.class,
                nextOf(BatteryUsageActivity.class)).setup().get();
        assertEquals("45", saver.tv_batteryNumber.getText().toString());
        // 45% of the 20-hour band
        assertEquals("9", saver.tv_useTime_hour.getText().toString());
        assertEquals("0", saver.tv_useTime_minute.getText().toString());

        waitFor(() -> saver.rl_scan_view.getVisibility() == View.GONE);
        // Only Game is installed as a user app here, so one app is offered.
        assertEquals(1, saver.pkgList.size());
        saver.findViewById(R.id.btn_battery_saver).performClick();
        waitFor(saver::isFinishing);
        assertEquals("com.example.game",
                shadowOf(saver.getSystemService(ActivityManager.class)).getBackgroundPackage());
        Intent done = nextOf(CompletedActivity.class);
        assertEquals(saver.getString(R.string.battery_saver), done.getStringExtra("PARAM_TITLE"));
    }

    @Test
    public void anUntickedAppIsNotStopped() throws Exception {
        runningApp("com.example.chat", "Chat", 1);
        battery(300, 45);
        BatteryUsageActivity saver = Robolectric.buildActivity(BatteryUsageActivity.class).setup().get();
        waitFor(() -> saver.rl_scan_view.getVisibility() == View.GONE);
        assertEquals(2, saver.pkgList.size());
        // Unticks the second row, so the last package stopped must be the first row's.
        tapRow(saver.findViewById(R.id.rv_process), 1);
        saver.findViewById(R.id.btn_battery_saver).performClick();
        waitFor(saver::isFinishing);
        assertEquals(saver.pkgList.get(0).getPackName(),
                shadowOf(saver.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    @Test
    public void remainingTimeBands() throws Exception {
        battery(300, 85);
        BatteryUsageActivity saver = Robolectric.buildActivity(BatteryUsageActivity.class).setup().get();
        // Each entry is level, hours, minutes. The expected figures fit these spans for a full
        // charge: 28 h at 85 or more, 24 h from 50 to 84, 20 h from 20 to 49 and 16 h below 20.
        // For example, 84% of 24 h is 20.16 h, shown 20:09, and 19% of 16 h is 3.04 h, shown 3:02.
        int[][] levelHourMinute = {{85, 23, 48}, {84, 20, 9}, {50, 12, 0}, {49, 9, 48}, {20, 4, 0}, {19, 3, 2}};
        for (int[] c : levelHourMinute) {
            battery(300, c[0]);
            // Idling lets the screen's receiver handle the new sticky broadcast before the texts
            // are read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("level " + c[0], c[1] + ":" + c[2],
                    saver.tv_useTime_hour.getText() + ":" + saver.tv_useTime_minute.getText());
        }
        // Waits out the scan so its background work ends inside the test.
        waitFor(() -> saver.isFinishing() || saver.rl_scan_view.getVisibility() == View.GONE);
    }

    @Test
    public void rankingListsTheLongestRunningAppsFirstAndOpensTheCooler() throws Exception {
        // With Game's 2 hours, twelve user apps compete for the ranking: Maps with 5 hours, Game,
        // then ten apps with 1 hour each.
        runningApp("com.example.maps", "Maps", 5);
        for (int i = 0; i < 10; i++) {
            runningApp("com.example.app" + i, "App " + i, 1);
        }
        usage(app().getPackageName(), 10); // counts in the total, but is not ranked
        battery(300, 45);
        BatteryUsageActivity saver = Robolectric.buildActivity(BatteryUsageActivity.class).setup().get();
        View goRank = saver.findViewById(R.id.rl_gotorank);
        assertEquals(View.VISIBLE, goRank.getVisibility());
        goRank.performClick();

        BatteryRankActivity rank = Robolectric.buildActivity(BatteryRankActivity.class,
                nextOf(BatteryRankActivity.class)).setup().get();
        waitFor(() -> rank.listView.getVisibility() == View.VISIBLE);
        ListView list = rank.listView;
        // Twelve apps are eligible but only ten rows are listed, longest use first.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("com.example.maps", ((BatteryInfo) list.getAdapter().getItem(0)).pkgName);
        assertEquals("com.example.game", ((BatteryInfo) list.getAdapter().getItem(1)).pkgName);
        assertEquals(rank.getString(R.string.battery_consume_top, "10"), rank.tvMost.getText().toString());
        // 5 h of the 27 h in total
        View top = list.getAdapter().getView(0, null, list);
        // Maps has 5 h out of 5 + 2 + 10 + 10 = 27 h, about 18.518%, so the text has two decimals
        // and the progress bar holds the whole part.
        assertEquals("18.52%", ((TextView) top.findViewById(R.id.txtProgress)).getText().toString());
        assertEquals(18, ((ProgressBar) top.findViewById(R.id.progress)).getProgress());

        rank.findViewById(R.id.btn_cpuCool).performClick();
        assertEquals(CpuCoolActivity.class.getName(), nextOf(CpuCoolActivity.class).getComponent().getClassName());
        waitFor(() -> saver.isFinishing() || saver.rl_scan_view.getVisibility() == View.GONE);
    }
}
