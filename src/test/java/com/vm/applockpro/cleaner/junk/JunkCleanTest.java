/*
 * Checks the junk-clean flow under Robolectric, from the home screen's cleaner icon through the
 * scan and the ticking of rows to file deletion and the completed screen. setUp grants storage
 * permissions and usage-stats access, then resets the static cache-queue fields shared with the
 * accessibility service so one test's queue cannot leak into the next. The open helper builds the
 * junk screen, polls the scanner's background thread until it ends, then idles the main looper so
 * posted UI updates land. waitForStart does the same while the clean threads run, until a started
 * activity appears. Fixtures are real files under the external storage root, and installWithCache
 * registers packages whose storage stats report a chosen cache size.
 */
package com.vm.applockpro.cleaner.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.activity.CompletedActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.CacheCleanUtils;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.JunkCleanActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.SystemCacheItem;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.SystemCacheListActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.MessageEventBus;
import com.vm.applockpro.CleanerOtherModule.booster.model.SystemCacheInfo;
import com.vm.applockpro.CleanerOtherModule.booster.process.MyAccessibilityService;
import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.CleanerOtherModule.booster.view.DeepCleanItem;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    /** AppSettings' key for the last junk clean time. */
    private static final String LAST_CLEAN = "key_junkclean_lasttime";
    private Application app;
    /**
     * External storage root that every fixture path is resolved against; the scan's reported path
     * is expected to lie under it.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Static fields live as long as the test JVM, so clearing them stops an earlier deep-clean
        // queue from satisfying or breaking later assertions.
        MyAccessibilityService.cacheinfo = null;
        SystemCacheListActivity.needcleansystemcache.clear();
    }

    @Test
    public void scanListsJunkAndCleanDeletesTickedOnesThenCompleted() throws Exception {
        // A cache folder, a log file, a thumbnail folder, a data folder of a package that is not
        // installed and an apk are junk; a document and this app's own data folder are not. Where
        // the scan deals in folders, the parent folder is kept for the existence checks.
        File cacheDir = make("Tencent/ImageCache/a.dat", 4000).getParentFile();
        File log = make("Tencent/app.log", 1000);
        File thumbs = make("DCIM/.thumbnails/t1.jpg", 2000).getParentFile();
        // Two getParentFile calls climb from files/x.dat to the com.gone.app folder, the unit the
        // residual rule reports.
        File residual = make("Android/data/com.gone.app/files/x.dat", 3000).getParentFile().getParentFile();
        File apk = make("Download/old.apk", 5000);
        File keep = make("Documents/notes.txt", 700);
        File installedData = make("Android/data/" + app.getPackageName() + "/cache/own.dat", 600);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every intent the home screen queued while starting, so the next
        // getNextStartedActivity returns the screen opened by the cleaner icon.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen opened on start
        }
        home.findViewById(R.id.img_claener).performClick();
        JunkCleanActivity activity = open(shadowOf(home).getNextStartedActivity());
        ViewGroup rows = activity.findViewById(R.id.llyt_clean_item);
        // Fixture sizes line up with the four rows: 4000 + 1000 = 5000, then 2000, 3000 and the
        // 5000-byte apk, whose row is formatted with the platform Formatter rather than FileUtils.
        assertEquals(4, rows.getChildCount());
        assertEquals(FileUtils.formatFileSize(5000), size(rows, 0));
        assertEquals(FileUtils.formatFileSize(2000), size(rows, 1));
        assertEquals(FileUtils.formatFileSize(3000), size(rows, 2));
        assertEquals(android.text.format.Formatter.formatFileSize(activity, 5000), size(rows, 3));
        // The number and its unit sit in two views, so they are joined before comparing with one
        // formatted string: 5000 + 2000 + 3000 + 5000 = 15000, leaving out the 700-byte document
        // and the 600-byte own-data file.
        String total = ((TextView) activity.findViewById(R.id.tv_clean_size)).getText().toString()
                + ((TextView) activity.findViewById(R.id.tv_clean_size_type)).getText();
        assertEquals(FileUtils.formatFileSize(15000), total);
        // The scanning overlay is hidden once the scan has ended.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_scan_view).getVisibility());

        // the scan line shows the path the scan is reading (as the scan thread reports it)
        activity.mIsHandlerMsg = false;
        // The observer callback is called directly, as the scan thread would call it, and idling
        // the main looper runs the text update it posts before the view is read.
        activity.mCacheCleanUtils.mCacheChangeObservor.scanningFileChange();
        shadowOf(Looper.getMainLooper()).idle();
        String dir = ((TextView) activity.findViewById(R.id.tv_scan_dir)).getText().toString();
        assertEquals(activity.getString(R.string.scanning_file) + activity.mCacheCleanUtils.getScanningFile(), dir);
        assertTrue(dir.contains(root.getAbsolutePath()));

        // Unticking row 1 is what keeps the thumbnail folder on disk for the assertTrue further
        // down.
        rows.getChildAt(1).findViewById(R.id.cb_clean_junk).performClick(); // keep thumbnails
        activity.findViewById(R.id.btn_junk_clean).performClick();
        // Deletion runs off the main thread, so the looper is pumped until the next screen starts.
        Intent next = waitForStart(activity);

        assertEquals(CompletedActivity.class.getName(), next.getComponent().getClassName());
        // After a clean the last-clean time is recent, so the overtime check turns false.
        assertFalse(AppSettings.isJunckCleanOverTime());
        assertFalse(cacheDir.exists());
        assertFalse(log.exists());
        assertFalse(residual.exists());
        assertFalse(apk.exists());
        assertTrue(thumbs.exists());
        assertTrue(keep.exists());
        // This app's own Android/data folder survives because the residual rule only takes
        // packages that are not installed.
        assertTrue(installedData.exists());
    }

    @Test
    public void cleanWithinFiveMinutesGoesStraightToCompleted() throws Exception {
        // The log folder's survival shows that no clean ran on the shortcut path.
        File log = make("logs/a.txt", 1000).getParentFile();
        // Four minutes back is inside the five-minute window, so opening the screen jumps to
        // Completed and finishes itself.
        SharedPreferencesUitl.setUserDefaultLong(LAST_CLEAN, System.currentTimeMillis() - 4 * 60_000);
        JunkCleanActivity activity = openFromTile();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompletedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(log.exists());

        // Five minutes back, plus the few milliseconds before it is read, falls outside the
        // window: no screen starts and the scan runs to its end.
        SharedPreferencesUitl.setUserDefaultLong(LAST_CLEAN, System.currentTimeMillis() - 5 * 60_000);
        activity = openFromTile();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_scan_view).getVisibility());
    }

    @Test
    public void classificationRules() throws Exception {
        // Each call checks one name against one rule. ImageCache and webcache count as cache and
        // CACHE does not, so the cache rule is not a plain case-insensitive match.
        CacheCleanUtils utils = new CacheCleanUtils(app);
        assertTrue(utils.isCache(dir("ImageCache")));
        assertTrue(utils.isCache(dir("webcache")));
        assertTrue(utils.isCache(make("x.temp", 1)));
        assertFalse(utils.isCache(dir("CACHE")));
        // The logs and _log folders count but mylogs does not, while the files run.log.1 and
        // catalogs.db count and blog.md does not, so folder and file names are judged differently.
        assertTrue(utils.isLog(dir("logs")));
        assertTrue(utils.isLog(dir("_log")));
        assertFalse(utils.isLog(dir("mylogs")));
        assertTrue(utils.isLog(make("run.log.1", 1)));
        assertTrue(utils.isLog(make("catalogs.db", 1)));
        assertFalse(utils.isLog(make("blog.md", 1)));
        // A plain file named .thumbnails is rejected while folders with that name or .prenew pass,
        // so only directories qualify.
        assertTrue(utils.isThumbnail(dir(".thumbnails")));
        assertTrue(utils.isThumbnail(dir("pics/.prenew")));
        assertFalse(utils.isThumbnail(make("a/.thumbnails", 1)));

        // residual: only not-installed "com." folders of Android/data count
        make("Android/data/com.gone.app/f", 100);
        // The org. folder and this app's installed package both exist on disk but are left out, so
        // exactly one entry, com.gone.app, remains.
        make("Android/data/org.gone.app/f", 100);
        make("Android/data/" + app.getPackageName() + "/f", 100);
        assertEquals(1, utils.getUninstalledApkFile().size());
        assertEquals("com.gone.app", utils.getUninstalledApkFile().get(0).getName());
    }

    @Test
    public void deepCleanQueuesTickedAppsAndStartsAccessibilityService() throws Exception {
        // Caches of 2 MiB, 1 MiB and 50 KiB are registered. Only two rows appear in the list, so
        // the 50 KiB app falls under the listing threshold.
        installWithCache("com.example.big", "Big Game", 2 << 20);
        installWithCache("com.example.small", "Small Tool", 1 << 20);
        installWithCache("com.example.tiny", "Tiny", 50 * 1024);
        // Marking this app's accessibility service as enabled in secure settings lets the deep
        // clean hand its queue to the service.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName());
        File log = make("a.log", 1000);

        JunkCleanActivity activity = openFromTile();
        ViewGroup rows = activity.findViewById(R.id.llyt_clean_item);
        // Five rows: the deep-clean row at index 0 plus the four file rows.
        assertEquals(5, rows.getChildCount());
        ListView apps = rows.getChildAt(0).findViewById(R.id.lv_junk_details);
        assertEquals(2, apps.getAdapter().getCount());
        View first = apps.getAdapter().getView(0, null, apps);
        // The test does not fix the order of the two apps, so the index of Small Tool is found by
        // its label before it is unticked.
        int small = "Small Tool".equals(((TextView) first.findViewById(R.id.tv_junk_details_name)).getText().toString()) ? 0 : 1;
        apps.getAdapter().getView(small, null, apps).performClick(); // untick

        activity.findViewById(R.id.btn_junk_clean).performClick();
        // Only the ticked big app is queued, the service's list and the list screen's list compare
        // equal, and the recorded size is 2 << 20 = 2097152 bytes, the big app's cache alone.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyAccessibilityService.class.getName(), service.getComponent().getClassName());
        assertEquals(MyAccessibilityService.TYPE_CLEAN_CACHE, service.getIntExtra("accesstype", 0));
        assertEquals(1, MyAccessibilityService.cacheinfo.size());
        assertEquals("com.example.big", MyAccessibilityService.cacheinfo.get(0).packname);
        assertEquals(MyAccessibilityService.cacheinfo, SystemCacheListActivity.needcleansystemcache);
        assertEquals(2 << 20, SystemCacheListActivity.systemcachecleansize);

        // The file clean still runs alongside the deep clean and leads to Completed, deleting the
        // log.
        Intent next = waitForStart(activity);
        assertEquals(CompletedActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(log.exists());
        // the service's end event finishes the deep clean item, without a second Completed screen
        MessageEventBus end = new MessageEventBus();
        // Cache_clean_over is the event name the deep-clean row listens for; the six-second idle
        // lets anything the event posts with a delay run.
        end.receiveName = "Cache_clean_over";
        EventBus.getDefault().post(end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(deepItem(activity).isCleanFinished());
        // Ending the deep clean must not open Completed a second time.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deepCleanWithoutAccessibilityFinishesAtOnce() throws Exception {
        // With no accessibility settings written, clicking clean finishes the deep-clean row at
        // once, starts no service and queues nothing.
        installWithCache("com.example.big", "Big Game", 2 << 20);
        JunkCleanActivity activity = openFromTile();
        activity.findViewById(R.id.btn_junk_clean).performClick();
        assertTrue(deepItem(activity).isCleanFinished());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(MyAccessibilityService.cacheinfo == null || MyAccessibilityService.cacheinfo.isEmpty());
    }

    @Test
    public void systemCacheListShowsScannedAppsAndHandsOnTicked() throws Exception {
        installWithCache("com.example.big", "Big Game", 2 << 20);
        installWithCache("com.example.small", "Small Tool", 1 << 20);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName());
        JunkCleanActivity junk = openFromTile();

        // The card is built directly on the junk screen's utils, whose finished scan already holds
        // the app list.
        SystemCacheItem card = new SystemCacheItem(junk, junk.mCacheCleanUtils);
        card.findViewById(R.id.rl_go_systemcache_clean).performClick();
        Intent open = shadowOf(junk).getNextStartedActivity();
        assertEquals(SystemCacheListActivity.class.getName(), open.getComponent().getClassName());

        SystemCacheListActivity list = Robolectric.buildActivity(SystemCacheListActivity.class, open).setup().get();
        ListView lv = list.findViewById(R.id.lv_system_cache);
        assertEquals(2, lv.getAdapter().getCount());
        // The order of the two apps is not fixed, so Small Tool's position is looked up by its
        // name.
        int small = "Small Tool".equals(((SystemCacheInfo) lv.getAdapter().getItem(0)).applicationname) ? 0 : 1;
        // An item click with a null view and id 0 toggles the tick at that position.
        lv.performItemClick(null, small, 0); // untick
        Button clean = list.findViewById(R.id.bt_system_cache_clean);
        assertTrue(clean.getText().toString().startsWith(list.getString(R.string.dialog_clean)));
        clean.performClick();
        // Pressing clean stores only the ticked app and its cache size in the static fields and
        // closes the list.
        assertEquals(1, SystemCacheListActivity.needcleansystemcache.size());
        assertEquals("com.example.big", SystemCacheListActivity.needcleansystemcache.get(0).packname);
        assertEquals(2 << 20, SystemCacheListActivity.systemcachecleansize);
        assertTrue(list.isFinishing());
    }

    // --- helpers

    private JunkCleanActivity openFromTile() throws Exception {
        // Uses a plain explicit intent, with no extras, the same way a tile would.
        return open(new Intent(app, JunkCleanActivity.class));
    }

    /** Opens the junk screen with the tile's intent and runs the scan to its end. */
    private JunkCleanActivity open(Intent intent) throws Exception {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
        // mBlinker is read again on each pass because it stays null until the scan thread is
        // created. The loop ends when the thread dies or after 20_000_000_000 ns, that is 20 s; a
        // timeout does not fail here, it just goes on.
        Thread scan = activity.mCacheCleanUtils.mBlinker;
        long end = System.nanoTime() + 20_000_000_000L;
        while ((scan == null || scan.isAlive()) && System.nanoTime() < end) {
            Thread.sleep(20);
            scan = activity.mCacheCleanUtils.mBlinker;
        }
        // Four seconds of looper time let UI updates posted by the scan, including delayed ones,
        // run before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    /** Idles the main looper while the clean threads run, until the next screen starts. */
    private Intent waitForStart(JunkCleanActivity activity) throws InterruptedException {
        // Each round moves the paused main looper 200 ms so delayed messages fire, then checks for
        // a started screen. The sleep gives the background threads real time. After 20 s it fails
        // with AssertionError.
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no screen started");
    }

    private static String size(ViewGroup rows, int i) {
        // Reads the size label of row i as shown on screen.
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_clean_junk_size)).getText().toString();
    }

    /** The deep clean row the clean button handed the job to. */
    private static DeepCleanItem deepItem(JunkCleanActivity activity) throws Exception {
        // The field is private, so it is read by reflection.
        Field f = JunkCleanActivity.class.getDeclaredField("deepCleanItem");
        f.setAccessible(true);
        return (DeepCleanItem) f.get(activity);
    }

    /**
     * Creates missing parent folders and writes size zero bytes, so the file's length equals size;
     * an existing file is overwritten.
     */
    private File make(String path, int size) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Creates the folder and any missing parents and returns it whether or not it already existed.
     */
    private File dir(String path) {
        File f = new File(root, path);
        f.mkdirs();
        return f;
    }

    /**
     * Registers a package with a label and the default storage UUID, and adds StorageStats for
     * this user whose cacheBytes is the given size, so a storage-stats query for the package
     * returns that cache size.
     */
    private void installWithCache(String pkg, String label, long cache) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cache;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }
}
