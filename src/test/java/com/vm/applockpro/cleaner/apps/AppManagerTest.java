/*
 * Drives the app manager screen end to end under Robolectric. Each test opens SoftManagerActivity
 * by clicking the cleaner main screen's tile, then reads its tab fragments' lists and the intents
 * they start. setUp registers two user apps and a system app, with storage stats, in the shadow
 * package manager, and apk() writes APK files to external storage. The fragments fill their lists
 * on worker threads. waitFor therefore alternates running the main looper with sleeping, while
 * waitOffMainLooper waits without the looper so that what the workers did can be checked before
 * the main thread catches up.
 */
package com.vm.applockpro.cleaner.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vm.applockpro.CleanerOtherModule.booster.activity.SmallCleanerMainActivity;
import com.vm.applockpro.CleanerOtherModule.booster.software.PackageManagerFragment;
import com.vm.applockpro.CleanerOtherModule.booster.software.SoftManagerActivity;
import com.vm.applockpro.CleanerOtherModule.booster.software.SoftwareMovetoSDFragment;
import com.vm.applockpro.CleanerOtherModule.booster.software.SoftwareMoverFragment;
import com.vm.applockpro.CleanerOtherModule.booster.software.SoftwareUnloadFragment;
import com.vm.applockpro.CleanerOtherModule.booster.software.model.AppInfo;
import com.vm.applockpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** App manager: uninstall tab, APK tab, move to / from the SD card. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * install gives BIG 5,000,000 code bytes and SMALL 1,000,000, which is why BIG is row 0 and
     * SMALL row 1 of the size-sorted uninstall list.
     */
    private static final String BIG = "com.example.big";
    private static final String SMALL = "com.example.small";
    /**
     * FRESH starts out only as APK files. Tests install it midway with 8,000,000 code bytes, which
     * puts it at the top of the uninstall list.
     */
    private static final String FRESH = "com.example.fresh";
    /**
     * Installed only by appOnSdCard, with FLAG_EXTERNAL_STORAGE, so it is the one app the SD tab
     * lists.
     */
    private static final String ON_SD = "com.example.onsd";

    private Application app;
    /**
     * Shadow of the app's package manager; install and apk register packages, icons and APK
     * archive info on it.
     */
    private ShadowPackageManager spm;
    /**
     * The controller is kept so that leaveAndReturn can run stop and restart on the same activity
     * instance the assertions read.
     */
    private ActivityController<SoftManagerActivity> controller;
    private SoftManagerActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        spm = shadowOf(app.getPackageManager());
        // Granted before the screen opens, because the APK tab reads files from external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Allows the usage-stats app op for this app, the access that StorageStatsManager queries
        // about other packages depend on.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Static lists of the main screen outlive a test in the same sandbox.
        SmallCleanerMainActivity.appInfoProvide = new ArrayList<>();
        // Each static list is replaced, so apps found by an earlier test in the same sandbox do
        // not show up in this one.
        SmallCleanerMainActivity.appInfoProvidesoft = new ArrayList<>();
        SmallCleanerMainActivity.apklist = new ArrayList<>();
        // A leftover newapp would make the uninstall tab add that app on its first return.
        PackageManagerFragment.newapp = null;
        install(BIG, "Big App", 5_000_000L, 0, 0);
        // installLocation 1 is Android's internal-only value, so SMALL is never offered for
        // moving, while BIG, with 0 (auto), is.
        install(SMALL, "Small App", 1_000_000L, 0, 1);
        // FLAG_SYSTEM marks this app as a system app; the uninstall list's count of 2 shows it is
        // left out.
        install("com.example.system", "System App", 9_000_000L, ApplicationInfo.FLAG_SYSTEM, 0);
    }

    @After
    public void tearDown() {
        // Runs ButterKnife's posted click re-enable; its flag is static and outlives the test.
        idle();
    }

    /** Uninstall tab: user apps by size with ticks; uninstall requests; details dialog; gone apps leave. */
    @Test
    public void uninstallTab_listsUserAppsBySize_andSendsDeleteRequests() {
        openFromTile();
        SoftwareUnloadFragment unload = fragment(SoftwareUnloadFragment.class);
        ListView lv = unload.getView().findViewById(R.id.lv_app_uninstall);
        // The adapter is set only when the worker's load is done, so its presence marks the list
        // as filled.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(BIG, unload.appInfos.get(0).getPackName());
        assertEquals(SMALL, unload.appInfos.get(1).getPackName());
        // No removable volume: the move entry is hidden.
        assertEquals(View.GONE, unload.getView().findViewById(R.id.lr_goto_move).getVisibility());

        Button yes = unload.getView().findViewById(R.id.bt_yes);
        // Nothing is ticked yet, so the press only shows a toast and starts no delete request.
        yes.performClick();
        assertEquals(app.getString(R.string.software_unload_button_go), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        // Runs the posted task that re-enables clicks; without it the next performClick would not
        // be handled.
        idle();

        // Ticks row 1, SMALL, so exactly one ACTION_DELETE intent follows and the queue is empty
        // after it.
        row(lv, 1).findViewById(R.id.cb_app_multiple_choice).performClick();
        yes.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + SMALL, delete.getDataString());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // A row click opens a details dialog; its version text ends in "1.0", the versionName
        // install sets.
        lv.performItemClick(row(lv, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_viesn)).getText().toString().endsWith("1.0"));
        dialog.findViewById(R.id.bt_uninstall).performClick();
        assertEquals("package:" + BIG, shadowOf(activity).getNextStartedActivity().getDataString());

        // After the package is removed, the return refresh drops BIG and leaves SMALL alone in the
        // list.
        spm.removePackage(BIG);
        leaveAndReturn();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(SMALL, unload.appInfos.get(0).getPackName());
    }

    /** APK tab: APK files grouped installed / not installed with totals; install; delete; rescan. */
    @Test
    public void apkTab_groupsFiles_installsAndDeletesTicked() throws Exception {
        // Sizes 3000, 2000 and 1000. BIG is installed, FRESH is not, and the null package leaves
        // broken.apk unparsable.
        File installed = apk("Download/big.apk", 3000, BIG);
        File fresh = apk("Download/x/fresh.apk", 2000, FRESH);
        File broken = apk("broken.apk", 1000, null);
        openFromTile();
        PackageManagerFragment pmf = fragment(PackageManagerFragment.class);
        ExpandableListView lv = pmf.getView().findViewById(R.id.lv_app_uninstall);
        waitFor(() -> lv.getExpandableListAdapter() != null);
        idle();

        // Group 0 holds the APKs of installed packages: only big.apk. Group 1 holds the other two.
        assertEquals(1, pmf.listfather.get(0).size());
        assertEquals(installed.getPath(), pmf.listfather.get(0).get(0).getPath());
        assertEquals(2, pmf.listfather.get(1).size());
        // listfatherone is group 0's byte total, 3000. listfathertwo is group 1's, 2000 + 1000 =
        // 3000.
        assertEquals(3000, pmf.listfatherone);
        assertEquals(3000, pmf.listfathertwo);
        Button yes = pmf.getView().findViewById(R.id.bt_yes);
        // Three ticked files and 3000 + 2000 + 1000 = 6000 bytes, so every APK starts out ticked.
        assertEquals(app.getString(R.string.test_xliff, 3, Formatter.formatFileSize(activity, 6000)),
                yes.getText().toString());
        AppInfo corrupt = find(pmf, 1, broken);
        assertEquals(app.getString(R.string.package_manager_unknown_application), corrupt.getAppName());
        View damaged = lv.getExpandableListAdapter()
                .getChildView(1, pmf.listfather.get(1).indexOf(corrupt), false, null, lv);
        // The unparsable archive is still listed, marked by the visible damage label.
        assertEquals(View.VISIBLE, damaged.findViewById(R.id.tv_apk_damage).getVisibility());

        // Install from the row dialog of the not-installed group.
        clickChild(lv, 1, pmf.listfather.get(1).indexOf(find(pmf, 1, fresh)));
        // In the not-installed group, the dialog's bt_uninstall button starts an install.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uninstall).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The file goes out as a content URI of the app's FileProvider with a read grant, so the
        // installer can open it without reading the raw path.
        assertEquals("com.vm.applockpro.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Untick the damaged file, delete the rest.
        int brokenRow = pmf.listfather.get(1).indexOf(corrupt);
        View row = lv.getExpandableListAdapter().getChildView(1, brokenRow, false, null, lv);
        // Unticking broken.apk leaves big.apk and fresh.apk ticked, and yes deletes just those two
        // files.
        row.findViewById(R.id.cb_app_multiple_choice).performClick();
        yes.performClick();
        assertFalse(installed.exists());
        assertFalse(fresh.exists());
        assertTrue(broken.exists());
        // Deleting updates both groups and totals in place: group 0 is empty and group 1 holds
        // 1000 bytes.
        assertEquals(0, pmf.listfather.get(0).size());
        assertEquals(1, pmf.listfather.get(1).size());
        assertEquals(1000, pmf.listfathertwo);
        idle();

        // Delete the last one; then nothing is left and the next press rescans.
        row = lv.getExpandableListAdapter().getChildView(1, 0, false, null, lv);
        row.findViewById(R.id.cb_app_multiple_choice).performClick();
        yes.performClick();
        assertFalse(broken.exists());
        // With no APK left, the button turns into a rescan button.
        assertEquals(app.getString(R.string.package_manager_button_again), yes.getText().toString());
        idle();
        // Written after the list emptied, so only a rescan can find it; the pressed button's text
        // shows the scan running.
        apk("again.apk", 500, FRESH);
        yes.performClick();
        assertEquals(app.getString(R.string.package_manager_button_againing), yes.getText().toString());
        waitFor(() -> pmf.listfather.size() > 0 && pmf.listfather.get(1).size() == 1);
    }

    /** APK tab, return path: an APK just installed moves to the installed group and joins tab 1's list. */
    @Test
    public void installedApk_movesGroup_andJoinsUninstallList() throws Exception {
        File fresh = apk("fresh.apk", 2000, FRESH);
        apk("small.apk", 700, SMALL);
        openFromTile();
        PackageManagerFragment pmf = fragment(PackageManagerFragment.class);
        SoftwareUnloadFragment unload = fragment(SoftwareUnloadFragment.class);
        ListView unloadList = unload.getView().findViewById(R.id.lv_app_uninstall);
        ExpandableListView lv = pmf.getView().findViewById(R.id.lv_app_uninstall);
        waitFor(() -> lv.getExpandableListAdapter() != null && unloadList.getAdapter() != null);
        // small.apk (700) belongs to the installed SMALL; fresh.apk (2000) is not installed yet.
        assertEquals(700, pmf.listfatherone);
        assertEquals(2000, pmf.listfathertwo);

        boolean[] refreshed = {false};
        // Records any notify on the uninstall adapter, which shows when the tab has taken in the
        // new app.
        unloadList.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        install(FRESH, "Fresh App", 8_000_000L, 0, 0);
        leaveAndReturn();
        waitFor(() -> pmf.listfather.get(1).isEmpty());
        // Both APKs now count as installed: 700 + 2000 = 2700 in group 0, and 0 left in group 1.
        assertEquals(2, pmf.listfather.get(0).size());
        assertEquals(2700, pmf.listfatherone);
        assertEquals(0, pmf.listfathertwo);
        // Tab 1 picks the new app up 800 ms after a return; on a slow machine that can be the
        // next return.
        leaveAndReturn();
        waitFor(() -> refreshed[0]);
        // Three apps by size: FRESH at 8,000,000, BIG at 5,000,000, then SMALL at 1,000,000.
        assertEquals(3, unloadList.getAdapter().getCount());
        assertEquals(FRESH, unload.appInfos.get(0).getPackName());

        // Every row, down to the last one the new app pushed down, can be ticked and uninstalled.
        row(unloadList, 0).findViewById(R.id.cb_app_multiple_choice).performClick();
        row(unloadList, 2).findViewById(R.id.cb_app_multiple_choice).performClick();
        unload.getView().findViewById(R.id.bt_yes).performClick();
        // getNextStartedActivity gives the most recent start first.
        assertEquals("package:" + SMALL, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("package:" + FRESH, shadowOf(activity).getNextStartedActivity().getDataString());
        // An uninstall request leaves the APK file on storage.
        assertTrue(fresh.exists());
    }

    /** Move tabs: with an SD card, the move button shows the phone / SD tabs; moving opens app details. */
    @Test
    public void moveTabs_listMovableApps_andOpenAppDetails() {
        // Mounts a removable volume, without which the move entry stays hidden.
        appOnSdCard();
        openFromTile();
        SoftwareUnloadFragment unload = fragment(SoftwareUnloadFragment.class);
        ListView unloadList = unload.getView().findViewById(R.id.lv_app_uninstall);
        waitFor(() -> unloadList.getAdapter() != null);
        View move = unload.getView().findViewById(R.id.lr_goto_move);
        assertEquals(View.VISIBLE, move.getVisibility());
        move.performClick();
        idle();
        // The move pager, mViewPager, replaces the uninstall / APK pager, and the first button is
        // renamed to the phone tab.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mViewPager).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
        assertEquals(app.getString(R.string.app_manager_phone),
                ((Button) activity.findViewById(R.id.bt_software_unload)).getText().toString());

        // Phone tab: movable apps (install location auto) not on SD; SD tab: apps on SD.
        SoftwareMovetoSDFragment phone = fragment(SoftwareMovetoSDFragment.class);
        // The phone tab shows only BIG: SMALL is internal-only, the system app is left out and
        // ON_SD is already on the SD card.
        assertEquals(1, phone.list.get(0).size());
        assertEquals(BIG, phone.list.get(0).get(0).getPackName());
        SoftwareMoverFragment sd = fragment(SoftwareMoverFragment.class);
        assertEquals(1, sd.list.get(0).size());
        assertEquals(ON_SD, sd.list.get(0).get(0).getPackName());

        ExpandableListView lv = phone.getView().findViewById(R.id.lv_app_uninstall);
        lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv)
                .findViewById(R.id.cb_app_multiple_choice).performClick();
        // Moving sends the user to the system's app details screen for BIG instead of moving
        // anything itself.
        phone.getView().findViewById(R.id.bt_yes).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + BIG, details.getDataString());

        // Re-enables clicks before the SD tab's row click.
        idle();
        ExpandableListView sdList = sd.getView().findViewById(R.id.lv_app_uninstall);
        // performItemClick needs the flat position, which clickChild works out from group 0, child
        // 0.
        clickChild(sdList, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uninstall).performClick();
        assertEquals("package:" + ON_SD, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Swiping to the APK page selects it once; the tab handler does not pull the pager back to page 0. */
    @Test
    public void swipeToApkPage_staysOnIt() {
        openFromTile();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // setCurrentItem fires onPageSelected once; a second entry in the list would mean the tab
        // handler moved the pager again.
        pager.setCurrentItem(1);
        idle();
        assertEquals(Arrays.asList(1), selected);
        // The activity's location field follows the selected page.
        assertEquals(1, activity.location);
    }

    /** A newly installed app joins tab 1's list on the main thread; one that must stay in the phone is not offered for moving. */
    @Test
    public void newApp_joinsListSafely_andInternalOnlyIsNotMovable() throws Exception {
        openFromTile();
        SoftwareUnloadFragment unload = fragment(SoftwareUnloadFragment.class);
        ListView unloadList = unload.getView().findViewById(R.id.lv_app_uninstall);
        waitFor(() -> unloadList.getAdapter() != null);

        // installLocation 1 makes FRESH internal-only, which is why it is left out of the phone
        // tab below.
        install(FRESH, "Fresh App", 8_000_000L, 0, 1);
        // As the APK tab does once the app is installed from it; tab 1 picks it up 800 ms after a return.
        PackageManagerFragment.newapp = new AppInfo();
        PackageManagerFragment.newapp.setPackName(FRESH);
        // The looper is not run, so the worker's change to appInfos can be seen before any
        // main-thread notify.
        leaveAndReturnUnidled();
        waitOffMainLooper(() -> unload.appInfos.size() == 3);
        // Until the list is told on the main thread, it must count what its adapter holds; a layout throws otherwise.
        assertEquals(unloadList.getCount(), unloadList.getAdapter().getCount());
        waitFor(() -> unloadList.getAdapter().getCount() == 3);
        assertEquals(FRESH, unload.appInfos.get(0).getPackName());

        // After another return, the phone tab still lists BIG only; FRESH joined the uninstall
        // list but is not movable.
        leaveAndReturn();
        SoftwareMovetoSDFragment phone = fragment(SoftwareMovetoSDFragment.class);
        assertEquals(1, phone.list.get(0).size());
        assertEquals(BIG, phone.list.get(0).get(0).getPackName());
    }

    /** Return after an install: every copy of the APK changes group on the main thread, and cleared ticks stay cleared. */
    @Test
    public void apkTab_returnAfterInstall_movesEveryCopy_keepsTicksCleared() throws Exception {
        // Two copies of FRESH (2000 and 1000 bytes) and small.apk (700); the copies are group 1's
        // children 0 and 1.
        apk("fresh.apk", 2000, FRESH);
        apk("Download/fresh-copy.apk", 1000, FRESH);
        File small = apk("small.apk", 700, SMALL);
        openFromTile();
        PackageManagerFragment pmf = fragment(PackageManagerFragment.class);
        ExpandableListView lv = pmf.getView().findViewById(R.id.lv_app_uninstall);
        waitFor(() -> lv.getExpandableListAdapter() != null);
        idle();
        // Untick both copies and delete the rest: nothing is ticked any more.
        checkBox(lv, 1, 0).performClick();
        checkBox(lv, 1, 1).performClick();
        // Only small.apk is still ticked, so only it is deleted.
        pmf.getView().findViewById(R.id.bt_yes).performClick();
        assertFalse(small.exists());
        waitFor(() -> lv.getCount() == 5);

        install(FRESH, "Fresh App", 8_000_000L, 0, 0);
        leaveAndReturnUnidled();
        // Waits for the return's worker to move both copies into group 0, before the main thread
        // has been run.
        waitOffMainLooper(() -> pmf.listfather.get(0).size() == 2);
        // Binds every row the list counts at that moment, which fails if the counts and the data
        // are out of step.
        bindRows(lv);
        waitFor(() -> pmf.listfather.get(0).size() == 2);
        assertEquals(0, pmf.listfather.get(1).size());
        assertEquals(2, pmf.listfather.get(0).size());
        // The moved copies keep the unticked state they had before the move.
        assertFalse(checkBox(lv, 0, 0).isChecked());
        assertFalse(checkBox(lv, 0, 1).isChecked());
    }

    /** An APK that cannot be opened any more is listed once, and the scan still lists the others. */
    @Test
    public void apkTab_unreadableFile_listedOnce() throws Exception {
        apk("fresh.apk", 2000, FRESH);
        // A symbolic link to a missing file: it shows up in the directory listing but cannot be
        // opened.
        File gone = new File(Environment.getExternalStorageDirectory(), "gone.apk");
        Files.createSymbolicLink(gone.toPath(), new File(gone.getParentFile(), "missing").toPath());
        openFromTile();
        PackageManagerFragment pmf = fragment(PackageManagerFragment.class);
        ExpandableListView lv = pmf.getView().findViewById(R.id.lv_app_uninstall);
        waitFor(() -> lv.getExpandableListAdapter() != null);
        idle();
        // Group 1 holds fresh.apk and the unreadable link, and the link has the
        // unknown-application label.
        assertEquals(2, pmf.listfather.get(1).size());
        assertEquals(app.getString(R.string.package_manager_unknown_application), find(pmf, 1, gone).getAppName());
        // Both are ticked once each; a file listed twice would make this 3.
        assertEquals(2, pmf.willuninstall.size());
    }

    /** Ticks on both move tabs are cleared on return, and so is what they stood for. */
    @Test
    public void moveTabs_ticksClearedOnReturn_confirmMovesNothing() {
        appOnSdCard();
        openFromTile();
        SoftwareUnloadFragment unload = fragment(SoftwareUnloadFragment.class);
        waitFor(() -> ((ListView) unload.getView().findViewById(R.id.lv_app_uninstall)).getAdapter() != null);
        unload.getView().findViewById(R.id.lr_goto_move).performClick();
        idle();
        SoftwareMovetoSDFragment phone = fragment(SoftwareMovetoSDFragment.class);
        SoftwareMoverFragment sd = fragment(SoftwareMoverFragment.class);
        ExpandableListView phoneList = phone.getView().findViewById(R.id.lv_app_uninstall);
        ExpandableListView sdList = sd.getView().findViewById(R.id.lv_app_uninstall);
        // Ticks one row on each move tab so that the return has something to clear.
        checkBox(phoneList, 0, 0).performClick();
        checkBox(sdList, 0, 0).performClick();

        leaveAndReturn();
        assertFalse(checkBox(phoneList, 0, 0).isChecked());
        Button yes = phone.getView().findViewById(R.id.bt_yes);
        // The phone tab's button count falls back to 0 with its ticks.
        assertEquals(app.getString(R.string.app_manager_botto_go_move_SD, 0), yes.getText().toString());
        yes.performClick();
        idle();
        // The SD tab also lost what its tick stood for: its confirm starts nothing and asks for a
        // selection.
        sd.getView().findViewById(R.id.bt_yes).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        assertEquals(app.getString(R.string.app_manager_botto_go_selection_move), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** The cleaner main screen's app-manager tile starts the screen, which is then created. */
    private void openFromTile() {
        // The tile is clicked on a real main screen, so the intent that starts the app manager
        // comes from the app's own code.
        SmallCleanerMainActivity main = Robolectric.buildActivity(SmallCleanerMainActivity.class).setup().get();
        main.findViewById(R.id.rl_main_app_manager).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SoftManagerActivity.class.getName(), intent.getComponent().getClassName());
        // SoftManagerActivity is built from the captured intent, so whatever the tile put into it
        // reaches the screen.
        controller = Robolectric.buildActivity(SoftManagerActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void leaveAndReturn() {
        // Pause and stop, then restart, start and resume, the lifecycle of leaving the screen and
        // coming back, which runs its return refreshes.
        controller.pause().stop();
        controller.restart().start().resume();
        idle();
    }

    /** leaveAndReturn without running the main looper after it, so the return's worker threads act first. */
    private void leaveAndReturnUnidled() {
        controller.pause().stop();
        controller.restart().start().resume();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first attached fragment of the type; an AssertionError names the type when
        // there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A removable SD card is mounted and one app is installed on it. */
    private void appOnSdCard() {
        install(ON_SD, "On SD", 4_000_000L, ApplicationInfo.FLAG_EXTERNAL_STORAGE, 0);
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // A mounted, removable volume at /storage/SD, which makes the SD card count as present.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", new File("/storage/SD"), "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
    }

    private void install(String pkg, String label, long codeBytes, int flags, int installLocation) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.installLocation = installLocation;
        // A fixed first-install time, so nothing depends on the clock.
        info.firstInstallTime = 1_600_000_000_000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Uses the same default storage UUID as the stats entry below, so size lookups for the
        // package find it.
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        spm.installPackage(info);
        spm.setApplicationIcon(pkg, new ColorDrawable(0xff00ff00));
        StorageStats stats = new StorageStats();
        stats.codeBytes = codeBytes;
        // Every app gets 1000 data bytes; only codeBytes differs, and it sets the order.
        stats.dataBytes = 1000;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /** An APK file of the given size in external storage; pkg null = an archive that does not parse. */
    private File apk(String path, int size, String pkg) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are all zero, so the file's content never parses. Only
            // setPackageArchiveInfo below makes a path readable as a package.
            out.write(new byte[size]);
        }
        if (pkg != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Version 2.0, unlike the 1.0 that install gives installed apps.
            info.versionName = "2.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg;
            spm.setPackageArchiveInfo(file.getPath(), info);
            spm.setApplicationIcon(pkg, new ColorDrawable(0xff0000ff));
        }
        return file;
    }

    private static AppInfo find(PackageManagerFragment pmf, int group, File file) {
        for (AppInfo a : pmf.listfather.get(group)) {
            // Matches by exact path string, so the same file must be given in the same form as the
            // scan listed it.
            if (file.getPath().equals(a.getPath())) {
                return a;
            }
        }
        throw new AssertionError("not listed: " + file);
    }

    /** Waits up to 3 s without running the main looper, so that only worker threads can change what is read. */
    private static void waitOffMainLooper(BooleanSupplier changed) throws InterruptedException {
        // At most 60 polls of 50 ms, 3 s in all. A timeout returns quietly, and the assertions
        // that follow report the failure.
        for (int i = 0; i < 60 && !changed.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Sleeps 100 ms more even after a success, so the worker can finish what it does after the
        // checked change.
        Thread.sleep(100);
    }

    /** Binds every row the list counts, as its next layout does. */
    private static void bindRows(ListView lv) {
        for (int i = 0; i < lv.getCount(); i++) {
            // Calls getView for each position in the list's current count, with no view to
            // recycle.
            lv.getAdapter().getView(i, null, lv);
        }
    }

    private static CheckBox checkBox(ExpandableListView lv, int group, int child) {
        return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv)
                .findViewById(R.id.cb_app_multiple_choice);
    }

    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    private static void clickChild(ExpandableListView lv, int group, int child) {
        // performItemClick takes a flat position that counts group headers as rows, so the packed
        // child position is converted first.
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A fresh empty view and id 0 are passed; only the position matters for the click.
        lv.performItemClick(new View(lv.getContext()), flat, 0);
    }

    private static void idle() {
        // Runs every task due on the paused main looper, including tasks those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // A 15 s limit; fail throws an AssertionError, which is what ends the otherwise endless
        // loop.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
