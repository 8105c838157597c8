/*
 * Robolectric tests drive the phone boost screen, the accessibility service that force-stops
 * queued apps, the cache-clean overlay and the process white list. setUp installs Game, Chat and
 * Kept with foreground hours and white-lists Kept. It also installs a system app and gives usage
 * to the app's own package, so a scan should list only Chat and Game. Tests pass data through
 * MyAccessibilityService's static serviceinfo and cacheinfo lists and through the white-list dao.
 * Each screen is built from the intent taken off the shadow application's started-activity queue,
 * so steps must run in order, with waitFor pumping the main looper while background work settles.
 */
package com.vm.applockpro.cleaner.boost;

import static com.vm.applockpro.cleaner.cpu.CleanerTestRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.SystemCacheListActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.CleanerOtherModule.booster.model.SystemCacheInfo;
import com.vm.applockpro.CleanerOtherModule.booster.process.MyAccessibilityService;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessListActivity;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManagerActivity;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessWhiteActivity;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessWhiteDao;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Phone boost, force-stop through the accessibility service, process white list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {
    /**
     * Game gets 2 hours of foreground use, Chat and Kept 1 hour each, and only Kept is
     * white-listed in setUp.
     */
    private static final String GAME = "com.example.game";
    private static final String CHAT = "com.example.chat";
    private static final String KEPT = "com.example.kept";

    @Before
    public void setUp() throws Exception {
        // static state of the app outlives a test: the white-list dao keeps its first context
        ReflectionHelpers.setStaticField(ProcessWhiteDao.class, "dao", null);
        // serviceinfo and INVOKE_TYPE are static on the service, so a queue left by one test would
        // leak into the next; the no-service test relies on serviceinfo starting as null.
        MyAccessibilityService.serviceinfo = null;
        MyAccessibilityService.INVOKE_TYPE = 0;
        grantAccess();
        runningApp(GAME, "Game", 2);
        runningApp(CHAT, "Chat", 1);
        runningApp(KEPT, "Kept", 1);
        // Putting Kept on the white list is what keeps it out of the scan result, although it has
        // usage like the others.
        ProcessWhiteDao.getInstance(app()).add(KEPT);
        ApplicationInfo sys = new ApplicationInfo();
        sys.packageName = "com.example.system";
        // FLAG_SYSTEM marks this package as a system app, which the scan is expected to skip even
        // though it has usage below.
        sys.flags = ApplicationInfo.FLAG_SYSTEM;
        PackageInfo pi = new PackageInfo();
        pi.packageName = sys.packageName;
        pi.applicationInfo = sys;
        shadowOf(app().getPackageManager()).installPackage(pi);
        usage(sys.packageName, 1);
        // The app's own package also gets usage, so the expected list shows that the scan drops it
        // too.
        usage(app().getPackageName(), 1);
    }

    /**
     * Writes the secure settings the system keeps when the user turns the service on; only the
     * first boost test calls it, and the second test checks the result without it.
     */
    private static void enableService() {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/" + MyAccessibilityService.class.getName());
    }

    /**
     * Waits for either outcome of the scan: the screen finishing at once (a boost within the last
     * five minutes sends it straight to Completed) or the scan view being hidden once the list is
     * shown.
     */
    private static ProcessManagerActivity scanned(Intent intent) throws InterruptedException {
        ProcessManagerActivity boost = Robolectric.buildActivity(ProcessManagerActivity.class, intent).setup().get();
        Thread.sleep(3000); // the scan screen stays up for at least 3 s
        waitFor(() -> boost.isFinishing() || boost.rl_scan_view.getVisibility() == View.GONE);
        return boost;
    }

    /** The next start of MyAccessibilityService, skipping other services. */
    private static Intent startedService() {
        // The empty loop body is enough because the condition itself takes each intent off the
        // queue; the result is null when no start of the service was queued.
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null
                && !MyAccessibilityService.class.getName().equals(intent.getComponent().getClassName())) {
        }
        return intent;
    }

    /**
     * Sorting makes the comparison independent of the order in which the scan fills the list.
     */
    private static List<String> names(List<ProcessInfo> infos) {
        List<String> names = new ArrayList<>();
        for (ProcessInfo info : infos) names.add(info.getAppName());
        Collections.sort(names);
        return names;
    }

    @Test
    public void homeTileScansRunningAppsAndBoostQueuesTheTickedOnes() throws Exception {
        enableService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_phone).performClick();
        // The home screen may start other activities first, so intents are drained until the boost
        // screen's one appears.
        Intent open = nextStarted();
        while (open != null && !ProcessManagerActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = nextStarted();
        }

        ProcessManagerActivity boost = scanned(open);
        // own app, the system app and the white-listed one are left out
        assertEquals(List.of("Chat", "Game"), names(boost.infos));
        assertEquals(2, boost.lv_process.getAdapter().getCount());
        String percent = ((TextView) boost.findViewById(R.id.rnt_process_count_text)).getText().toString();
        // The figure must parse as a whole number from 0 to 100.
        assertTrue(Integer.parseInt(percent) >= 0 && Integer.parseInt(percent) <= 100);
        assertFalse(((TextView) boost.findViewById(R.id.tv_ram_total)).getText().toString().isEmpty());

        boost.findViewById(R.id.iv_process_white_list).performClick();
        assertEquals(ProcessWhiteActivity.class.getName(), nextStarted().getComponent().getClassName());

        ListView list = boost.lv_process;
        // The scan does not fix the row order, so Chat's row is looked up; clicking a row toggles
        // its tick.
        int chat = boost.infos.get(0).getPackName().equals(CHAT) ? 0 : 1;
        list.performItemClick(null, chat, 0); // untick Chat
        boost.findViewById(R.id.btn_phone_boost).performClick();

        // After the click only the still-ticked Game is in the static queue the service reads.
        assertEquals(1, MyAccessibilityService.serviceinfo.size());
        assertEquals(GAME, MyAccessibilityService.serviceinfo.get(0).getPackName());
        Intent service = startedService();
        assertEquals(MyAccessibilityService.TYPE_KILL_APP, service.getIntExtra("accesstype", 0));

        // Boosting finishes the screen and then opens Completed titled with the phone boost
        // string.
        waitFor(boost::isFinishing);
        Intent done = nextStarted();
        assertEquals(CompletedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(boost.getString(R.string.phone_boost), done.getStringExtra("PARAM_TITLE"));
        // the local pushes read the boost time under the same name
        assertTrue(app().getSharedPreferences("sysconfig", Context.MODE_PRIVATE)
                .getLong(Constants.LAST_PHONE_BOOST, 0) > 0);

        // again within five minutes: straight to Completed
        ProcessManagerActivity again = scanned(new Intent(app(), ProcessManagerActivity.class));
        // No new scan work is expected this time, because the boost time was stored above.
        waitFor(again::isFinishing);
        assertEquals(CompletedActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void boostWithoutTheServiceEnabledQueuesNothing() throws Exception {
        // The service was never enabled here, so the boost button cannot hand work to it.
        ProcessManagerActivity boost = scanned(new Intent(app(), ProcessManagerActivity.class));
        boost.findViewById(R.id.btn_phone_boost).performClick();
        assertNull(startedService());
        assertNull(MyAccessibilityService.serviceinfo);
        waitFor(boost::isFinishing);
        // The test expects this flag to be false after the button press, even though nothing was
        // queued.
        assertFalse(AppSettings.isPhoneBoostOverTime());
    }

    /**
     * Builds a window-state-changed event with the given window class and source node, and hands
     * it straight to the service as the system would.
     */
    private static void event(MyAccessibilityService service, String className, AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void serviceForceStopsEachQueuedAppThenClosesItsOverlay() throws Exception {
        List<ProcessInfo> queue = new ArrayList<>();
        for (String pkg : new String[]{GAME, "com.example.gone"}) {
            ProcessInfo info = new ProcessInfo();
            info.setPackName(pkg);
            info.setAppName(pkg.equals(GAME) ? "Game" : "Gone");
            // 3L << 20 is 3,145,728 bytes, 3 MiB per app.
            info.setMemSize(3L << 20);
            queue.add(info);
        }
        MyAccessibilityService.serviceinfo = queue;
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class,
                new Intent().putExtra("accesstype", MyAccessibilityService.TYPE_KILL_APP)).create().startCommand(0, 1).get();
        assertTrue(service.windowlive);
        // The overlay's count is the queued memory in total: 3 MiB + 3 MiB shows as "6".
        assertEquals("6", service.mDeskLayout.tv_mlayout_count.getText().toString());

        // 250 ms of looper time lets the service post its first launch of the app-details settings
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent details = shadowOf(service).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + GAME, details.getDataString());
        assertEquals("Game", ((TextView) service.mDeskLayout.findViewById(R.id.tv_item_process_name)).getText().toString());

        // Robolectric answers no node query, so the details screen shows no usable Force stop
        // button: the service goes Back and on to the next app
        AccessibilityNodeInfo detailsScreen = AccessibilityNodeInfo.obtain();
        ReflectionHelpers.callInstanceMethod(detailsScreen, "setSealed",
                ReflectionHelpers.ClassParameter.from(boolean.class, true)); // as the system hands them out
        // Only the settings details window class triggers handling; here it finds no Force stop
        // button, presses Back and drops Game from the head of the queue.
        event(service, "com.android.settings.applications.InstalledAppDetailsTop", detailsScreen);
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertEquals("com.example.gone", MyAccessibilityService.serviceinfo.get(0).getPackName());
        event(service, "com.example.OtherActivity", detailsScreen); // other windows are ignored
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());

        // the next app has no readable details: killed in the background
        waitFor(() -> MyAccessibilityService.serviceinfo.isEmpty());
        // The uninstalled app is stopped through ActivityManager, whose shadow records the last
        // package passed to it.
        assertEquals("com.example.gone",
                shadowOf(app().getSystemService(ActivityManager.class)).getBackgroundPackage());
        // Once the queue is empty the service removes its overlay and clears the field that held
        // it.
        waitFor(() -> !service.windowlive && service.mDeskLayout == null);
    }

    @Test
    public void cacheCleanSkipsAnUninstalledAppAndClosesItsOverlay() throws Exception {
        // This package is never installed, so the cache cleaner has no settings screen to open for
        // it.
        SystemCacheInfo gone = new SystemCacheInfo();
        gone.packname = "com.example.gone";
        gone.applicationname = "Gone";
        // The list must be mutable because the service removes entries from it; the wait below
        // expects it to become empty.
        MyAccessibilityService.cacheinfo = new ArrayList<>(List.of(gone));
        // This static list outlives a test, so it is cleared before the one entry is added.
        SystemCacheListActivity.needcleansystemcache.clear();
        SystemCacheListActivity.needcleansystemcache.add(gone);
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class,
                new Intent().putExtra("accesstype", MyAccessibilityService.TYPE_CLEAN_CACHE)).create().startCommand(0, 1).get();
        assertTrue(service.cachewindowlive);
        waitFor(() -> !service.cachewindowlive && MyAccessibilityService.cacheinfo.isEmpty());
        // No activity was started, so the uninstalled app was skipped without opening its
        // settings.
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void whiteListRemovesTickedAndAddsFromTheInstalledApps() throws Exception {
        // The screen loads the white list in the background, so the test waits until the adapter
        // is set.
        ProcessWhiteActivity white = Robolectric.buildActivity(ProcessWhiteActivity.class).setup().get();
        waitFor(() -> white.processadapter != null);
        assertEquals(List.of("Kept"), names(white.processInfos)); // the installed app's own label

        // getView binds the row so its checkbox exists; clicking it ticks Kept for removal.
        View row = white.lv_process_all.getAdapter().getView(0, null, white.lv_process_all);
        row.findViewById(R.id.cb_process_white).performClick();
        white.findViewById(R.id.bt_white_remove).performClick();
        waitFor(() -> white.processInfos.isEmpty());
        // Removal reaches the dao as well as the shown list.
        assertFalse(ProcessWhiteDao.getInstance(app()).findAll().contains(KEPT));

        // The add icon opens the picker of installed apps.
        white.findViewById(R.id.iv_process_white_add_title).performClick();
        Intent open = nextStarted();
        assertEquals(ProcessListActivity.class.getName(), open.getComponent().getClassName());
        ProcessListActivity pick = Robolectric.buildActivity(ProcessListActivity.class, open).setup().get();
        waitFor(() -> pick.processlists != null && pick.lv_process_list.getAdapter() != null);
        // The picker's order is not fixed, so Game's row is searched for by package name.
        int game = -1;
        for (int i = 0; i < pick.processlists.size(); i++) {
            if (pick.processlists.get(i).getPackName().equals(GAME)) game = i;
        }
        pick.lv_process_list.getAdapter().getView(game, null, pick.lv_process_list)
                .findViewById(R.id.cb_process_white).performClick();
        pick.findViewById(R.id.bt_white_add).performClick();

        // Kept was removed above, so Game is now the only white-listed package.
        assertEquals(List.of(GAME), ProcessWhiteDao.getInstance(app()).findAll());
        // The white-list screen, still open, reloads and shows Game without being rebuilt.
        waitFor(() -> names(white.processInfos).equals(List.of("Game")));
    }
}
