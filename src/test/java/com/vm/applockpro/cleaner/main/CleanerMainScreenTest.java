/*
 * Drives the cleaner's main screen under Robolectric: launch from a notification click, permission
 * gating of the feature tiles, drawer settings and links, exit by back press, the update dialog,
 * and fingerprinting of camera photos. Tests build the screen with open and press views through
 * click, which runs what the press posts and zeroes the screen's private debounce time so the next
 * click is not dropped. Storage permission and usage-stats mode are set on the shadow application
 * and AppOpsManager before or between clicks. The photo test registers FakeMedia under the
 * MediaStore authority so the screen's query returns chosen paths, then counts rows in the photo
 * table through PhotoInfoDAO's database.
 */
package com.vm.applockpro.cleaner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.DAO.PhotoInfoDAO;
import com.vm.applockpro.CleanerOtherModule.booster.activity.AccessTipActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.MenuAboutActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.SmallCleanerMainActivity;
import com.vm.applockpro.CleanerOtherModule.booster.activity.TWebRedirectViewActivity;
import com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity.BatteryUsageActivity;
import com.vm.applockpro.CleanerOtherModule.booster.cpucool.CpuCoolActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.JunkCleanActivity;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManagerActivity;
import com.vm.applockpro.CleanerOtherModule.booster.receiver.NotificationReceiver;
import com.vm.applockpro.CleanerOtherModule.booster.service.NotificationService;
import com.vm.applockpro.CleanerOtherModule.booster.software.SoftManagerActivity;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.view.AppNewVersionDialog;
import com.vm.applockpro.CleanerOtherModule.booster.view.CustomToast;
import com.vm.applockpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanerMainScreenTest {

    /**
     * Robolectric's application for the current test; each test gets a new instance of this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SmallCleanerMainActivity open() {
        // Builds the screen through create, start and resume with a plain explicit intent.
        return Robolectric.buildActivity(SmallCleanerMainActivity.class,
                new Intent(app, SmallCleanerMainActivity.class)).setup().get();
    }

    /** Clicks, runs what the click posts, and clears the screen's one-second click debounce
     *  (it reads System.currentTimeMillis, which the test clock does not move). */
    private static void click(android.app.Activity a, int id) throws Exception {
        // assertTrue fails the test when the view has no click listener.
        assertTrue(a.findViewById(id).performClick());
        // 1100 ms of looper time runs whatever the click posted with up to about a second of
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Setting the private field to 0 places the last click far in the past, so the next click
        // passes the debounce.
        Field last = SmallCleanerMainActivity.class.getDeclaredField("mainBttonClickLastTime");
        last.setAccessible(true);
        last.setLong(a, 0);
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void usageAccess(int mode) {
        // MODE_IGNORED denies usage access for this uid and package, and MODE_ALLOWED grants it.
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void opensFromNotificationIntentWithCardAndService() {
        // The receiver gets the application context and the clicked action, and starts the main
        // screen from it.
        new NotificationReceiver().onReceive(app, new Intent("local_notification_clicked"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SmallCleanerMainActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SmallCleanerMainActivity> screen = Robolectric.buildActivity(SmallCleanerMainActivity.class, started).setup();
        SmallCleanerMainActivity a = screen.get();
        // The pager holds exactly one page.
        assertEquals(1, a.vp_fragment_one.getAdapter().getCount());
        assertTrue(((TextView) a.findViewById(R.id.tv_ram_percent)).getText().toString().endsWith("%"));
        assertTrue(((TextView) a.findViewById(R.id.tv_memory_percent)).getText().toString().endsWith("%"));
        assertTrue(((TextView) a.findViewById(R.id.txt_menu_version)).getText().toString().endsWith(" 1.0"));
        // Creating the screen starts NotificationService and opens no other screen.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());

        // the photo watcher goes with the screen
        Uri photos = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Exactly one observer watches the external images URI while the screen lives, and
        // destroying the screen removes it.
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(photos).size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(photos).isEmpty());
    }

    @Test
    public void tilesPassStorageThenUsageGates() throws Exception {
        // The three arrays line up by index: tile view, screen it opens, and the request code of
        // its storage prompt.
        int[] tiles = {R.id.rl_main_junk_clean, R.id.rl_main_phone_boost, R.id.rl_main_app_manager,
                R.id.rl_main_cpu_cooling, R.id.rl_main_battery_save};
        Class<?>[] targets = {JunkCleanActivity.class, ProcessManagerActivity.class, SoftManagerActivity.class,
                CpuCoolActivity.class, BatteryUsageActivity.class};
        int[] codes = {1704, 1706, 1708, 1705, 1707};

        // Usage access is denied and storage not yet granted, so every tile requests write storage
        // with its own code and starts no screen.
        usageAccess(AppOpsManager.MODE_IGNORED);
        SmallCleanerMainActivity a = open();
        for (int i = 0; i < tiles.length; i++) {
            click(a, tiles[i]);
            assertEquals(codes[i], shadowOf(a).getLastRequestedPermission().requestCode);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
            Intent next = shadowOf(a).getNextStartedActivity(); // the permission dialog, no screen
            // A permission request may show up as an intent with no component, so either null or
            // component-less is accepted.
            assertTrue(next == null || next.getComponent() == null);
        }

        // With storage granted but usage access still denied, each tile starts two intents, the
        // usage-access settings and then AccessTipActivity. getNextStartedActivity returns the
        // latest first, so the tip is taken before the settings intent.
        grantStorage();
        for (int tile : tiles) {
            click(a, tile);
            Intent tip = shadowOf(a).getNextStartedActivity(); // the latest comes first
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
            assertEquals(AccessTipActivity.class.getName(), tip.getComponent().getClassName());
            assertEquals(AccessTipActivity.openUsageAccess, tip.getStringExtra(AccessTipActivity.operationType));
        }

        // With both granted, each tile opens its own feature screen.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        for (int i = 0; i < tiles.length; i++) {
            click(a, tiles[i]);
            assertEquals(targets[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The RAM card's button reaches the same process screen as the boost tile.
        click(a, R.id.btn_boost); // the RAM card's boost button
        assertEquals(ProcessManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerTempUnitAndNotificationSwitch() throws Exception {
        // Unit 0 matches segment_c being selected and 1 matches segment_f.
        AppSettings.setTempUnit(0);
        SmallCleanerMainActivity a = open();
        assertTrue(a.findViewById(R.id.segment_c).isSelected());
        click(a, R.id.segment_f);
        assertEquals(1, AppSettings.getTempUnit());
        assertTrue(a.findViewById(R.id.segment_f).isSelected());
        assertFalse(a.findViewById(R.id.segment_c).isSelected());
        click(a, R.id.segment_c);
        assertEquals(0, AppSettings.getTempUnit());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the setting not yet changed, one notification is showing when the screen opens.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // Turning the switch off stores false and cancels the notification; the second press
        // stores true and posts it again. Each read passes the opposite default, so it only passes
        // if the key was really written.
        click(a, R.id.SB_notification_set);
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        click(a, R.id.SB_notification_set);
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, false));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void drawerRatePolicyAndVersionRows() throws Exception {
        SmallCleanerMainActivity a = open();
        // With no store app installed, the rate row still fires a view intent for this app's store
        // page and shows a CustomToast.
        click(a, R.id.rl_menu_rate);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(ShadowToast.getLatestToast() instanceof CustomToast);

        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        // Once the store package is installed, the rate intent is aimed at that package.
        shadowOf(app.getPackageManager()).installPackage(play);
        click(a, R.id.rl_menu_rate);
        assertEquals("com.android.vending", shadowOf(a).getNextStartedActivity().getPackage());

        // The policy row opens the web redirect screen with the policy address in its extra.
        click(a, R.id.rl_menu_policy);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(TWebRedirectViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://sites.google.com/view/phonebooster-privacy-policy",
                web.getStringExtra(TWebRedirectViewActivity.webUriString));

        // The version row opens the about screen.
        click(a, R.id.rl_menu_version);
        assertEquals(MenuAboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        SmallCleanerMainActivity a = open();
        // The first back press shows the exit toast and keeps the screen. The second finishes it,
        // as the test clock has not moved between the two presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    private static AppNewVersionDialog dialogOf(SmallCleanerMainActivity a) {
        // Returns the update dialog fragment if one is attached, otherwise null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppNewVersionDialog) return (AppNewVersionDialog) f;
        }
        return null;
    }

    @Test
    public void newVersionDialogOptionalAndForced() {
        // With no stored version code, no update dialog is shown.
        SmallCleanerMainActivity none = open();
        assertNull(dialogOf(none));

        // A stored version code of 2 shows the optional dialog: its no button is visible, and yes
        // opens the store page and removes the dialog.
        SharedPreferencesUitl.setUserDefaultString(Constants.CLEANER_APP_VERSION_CODE, "2");
        SmallCleanerMainActivity a = open();
        AppNewVersionDialog d = dialogOf(a);
        assertNotNull(d);
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.btn_no).getVisibility());
        d.getView().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        assertNull(dialogOf(a));

        // The strong version code is written as an int straight into the system preferences. The
        // forced dialog hides no, cannot be cancelled and stays attached after yes, advanced past
        // one second of looper time first.
        SharedPreferencesUitl.getSysSharedPreferences().edit().putInt(Constants.CLEANER_APP_STRONG_VERSION_CODE, 2).commit();
        SmallCleanerMainActivity forced = open();
        d = dialogOf(forced);
        assertEquals(View.GONE, d.getView().findViewById(R.id.btn_no).getVisibility());
        assertFalse(d.isCancelable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        d.getView().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogOf(forced));
    }

    /** MediaStore stand-in: serves the DATA column of the listed image paths. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static so the test can fill it before the provider is created; query ignores projection,
         * selection and order and returns one DATA row per listed path.
         */
        static final List<String> PATHS = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) c.addRow(new Object[]{path});
            return c;
        }
        /**
         * Type, insert, delete and update do nothing and report nothing changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String file(String rel) throws Exception {
        // Writes a three-byte file under external storage, creating its folders, and returns its
        // absolute path.
        File f = new File(Environment.getExternalStorageDirectory(), rel);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f.getAbsolutePath();
    }

    private int rows(String path) {
        // Counts rows for the path straight from the DAO helper's database, bypassing the DAO's
        // own queries.
        Cursor c = new PhotoInfoDAO(app).dbOpenHelper.getReadableDatabase()
                .rawQuery("select count(*) from photopxtable where path=?", new String[]{path});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void cameraPhotosGetFingerprintOnce() throws Exception {
        // Only the photo under DCIM/Camera is expected to be fingerprinted; the one under Pictures
        // is not.
        String camera = file("DCIM/Camera/IMG_1.jpg");
        String other = file("Pictures/other.jpg");
        FakeMedia.PATHS.clear();
        FakeMedia.PATHS.add(camera);
        FakeMedia.PATHS.add(other);
        // Registering under MediaStore.AUTHORITY routes the screen's image queries to FakeMedia.
        Robolectric.buildContentProvider(FakeMedia.class).create(MediaStore.AUTHORITY);

        SmallCleanerMainActivity a = open();
        // Storage is granted before setPhotoPxInfos is called directly.
        grantStorage();
        a.setPhotoPxInfos();
        // The stored fingerprint is exactly 64 characters, each 0 or 1.
        assertTrue(new PhotoInfoDAO(app).selectPxStrInfoByPath(camera).matches("[01]{64}"));
        assertEquals(0, rows(other));
        // A second screen running the same step leaves one row for the camera photo, so known
        // paths are not added again.
        open().setPhotoPxInfos();
        assertEquals(1, rows(camera));
    }
}
