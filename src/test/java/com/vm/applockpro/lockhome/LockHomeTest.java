/*
 * Robolectric tests for the home screen MainActivity: tiles, the side drawer's setting rows, the
 * exit dialog and the master lock switch. setUp grants storage permission and allows usage-stats
 * access before building the activity, so both are in place when it first runs. Each tap is made
 * with performClick and checked against the shadow's queue of started activities or services;
 * startedBy empties that queue first so only the intent from the tap is compared.
 */
package com.vm.applockpro.lockhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import org.robolectric.RuntimeEnvironment;

import com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity.BatteryUsageActivity;
import com.vm.applockpro.CleanerOtherModule.booster.cpucool.CpuCoolActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.JunkCleanActivity;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManagerActivity;
import com.vm.applockpro.Hide.VideoMainActivity;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.LockMainactivities.lock.LookMyPrivateActivity;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.LockMainactivities.main.ThankActivity;
import com.vm.applockpro.LockMainactivities.main.Xappactivity;
import com.vm.applockpro.R;
import com.vm.applockpro.model.SettingItem;
import com.vm.applockpro.services.LockService;
import com.vm.applockpro.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LockHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built anew in setUp for every test, with shadowHome as its shadow for reading started
     * intents.
     */
    private MainActivity home;
    private ShadowActivity shadowHome;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sets the AppOps mode for usage-stats access to allowed for this process's uid and
        // package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowHome = shadowOf(home);
    }

    private Intent startedBy(View view) {
        // Each call takes one intent off the queue, so the loop ends only when the start-up's
        // intents are all gone.
        while (shadowHome.getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
        view.performClick();
        // Returns null if the click started nothing; callers would then fail on getComponent.
        return shadowHome.getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreens() {
        // LinkedHashMap keeps the insertion order, so tiles are tapped in the listed order; the
        // photo tile expects the Hide package's MainActivity, a different class from the home
        // MainActivity.
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.ll_photo, com.vm.applockpro.Hide.MainActivity.class);
        tiles.put(R.id.ll_video, VideoMainActivity.class);
        tiles.put(R.id.ll_selfi, LookMyPrivateActivity.class);
        tiles.put(R.id.lockappll, Xappactivity.class);
        tiles.put(R.id.ll_phone, ProcessManagerActivity.class);
        tiles.put(R.id.ll_cpu, CpuCoolActivity.class);
        tiles.put(R.id.ll_battery, BatteryUsageActivity.class);
        tiles.put(R.id.img_claener, JunkCleanActivity.class);
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet()) {
            Intent started = startedBy(home.findViewById(tile.getKey()));
            assertEquals(tile.getValue().getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void menuOpensTheDrawerWithTheSettingRows() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.btn_menu).performClick();
        // Forty steps of 50 ms give 2 s of clock time, and computeScroll after each step moves the
        // drawer's slide along so it ends fully open.
        for (int i = 0; i < 40; i++) {
            // the drawer slides in as it is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView rows = home.findViewById(R.id.appsettinglistview);
        SettingItem first = (SettingItem) rows.getAdapter().getItem(0);
        // The first row must have key 35, and tapping it opens the Hide MainActivity.
        assertEquals(35, first.getKey());
        // The tap goes to layout_item inside a row inflated from the adapter, not to the ListView
        // row itself.
        Intent started = startedBy(rows.getAdapter().getView(0, null, rows).findViewById(R.id.layout_item));
        assertEquals(com.vm.applockpro.Hide.MainActivity.class.getName(), started.getComponent().getClassName());

        // a switch row (key 6, invisible pattern) flips its setting when the row is tapped
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((SettingItem) rows.getAdapter().getItem(i)).getKey() == 6) {
                View row = rows.getAdapter().getView(i, null, rows);
                // Reads the setting before the tap, then expects both the application setting and
                // the row's switch to show the opposite value.
                boolean before = LockApplication.getInstance().getInvisibleMode();
                row.findViewById(R.id.layout_item).performClick();
                assertEquals(!before, LockApplication.getInstance().getInvisibleMode());
                assertEquals(!before, ((CompoundButton) row.findViewById(R.id.iv_onoff)).isChecked());
            }
        }
    }

    @Test
    public void backShowsTheExitDialog() {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Rate us closes the dialog without finishing the home screen.
        dialog.findViewById(R.id.txt_rate_us).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second Back shows the dialog again; its exit button starts ThankActivity and finishes
        // home.
        Intent started = startedBy(ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit));
        assertEquals(ThankActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void masterSwitchStopsAndStartsTheLockService() {
        ShadowApplication shadowApp = shadowOf(app);
        CompoundButton lockSwitch = home.findViewById(R.id.checkbox_app_lock_on_off);
        // The switch starts checked; draining the queue afterwards leaves only what the toggles
        // start.
        assertTrue(lockSwitch.isChecked());
        while (shadowApp.getNextStartedService() != null) {
            // drop the start-up's services
        }

        lockSwitch.setChecked(false);
        // The default of true makes this pass only if false was actually stored; unchecking also
        // stops LockService.
        assertFalse(SpUtil.getInstance().getBoolean("app_lock_state", true));
        assertEquals(LockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        lockSwitch.setChecked(true);
        // Here the default is false for the same reason, and checking the switch starts
        // LockService.
        assertTrue(SpUtil.getInstance().getBoolean("app_lock_state", false));
        assertEquals(LockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // Exactly one service start results from checking the switch.
        assertNull(shadowApp.getNextStartedService());
    }
}
