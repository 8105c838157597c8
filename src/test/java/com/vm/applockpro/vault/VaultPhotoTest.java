/*
 * Robolectric tests that drive the photo vault end to end: the album grid in MainActivity,
 * AlbumViewerActivity, ImageViewerActivity, the two gallery picker screens and MoveActivity. Each
 * test lays out files on disk through base-class helpers: gallery files, and hidden album files
 * whose fourth argument is the recorded origin folder, or null for none. It then clicks views,
 * menu items and dialog items. Results are checked on the filesystem, in adapter counts and in the
 * origin paths DbFileData returns. Tests call idle() after actions and before asserting on their
 * results. Preferences and the static AllCommonKeyPlace.pos are shared state that some tests set
 * first.
 */
package com.vm.applockpro.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.Hide.ImageViewerActivity;
import com.vm.applockpro.Hide.MainActivity;
import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.Hide.adapter.DirModel;
import com.vm.applockpro.Hide.adapter.ImageModel;
import com.vm.applockpro.Hide.MoveActivity;
import com.vm.applockpro.Hide.PhotoVideoActivity;
import com.vm.applockpro.LockMainactivities.AppSdk.AllCommonKeyPlace;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;

import hide.custompicturesgallery.NewImageAlbumActivity;
import hide.custompicturesgallery.NewImagePhotoActivity;

@RunWith(RobolectricTestRunner.class)
public class VaultPhotoTest extends VaultTestBase {

    /**
     * Runs the whole hide flow from the home tile. It creates an album and checks its name
     * validation, then picks gallery photos through the two picker screens. It ends with the
     * picked files gone from the gallery and present in the new album.
     */
    @Test
    public void createAlbumAndHideGalleryPhotos() throws Exception {
        // The three gallery files returned here must all be gone once the lock step has run.
        File a = media("DCIM/Camera/a.jpg"), b = media("DCIM/Camera/b.jpg"), c = media("DCIM/Camera/c.jpg");
        Intent fromHome = fromHomeTile(R.id.ll_photo);
        assertEquals(MainActivity.class.getName(), fromHome.getComponent().getClassName());
        MainActivity vault = Robolectric.buildActivity(MainActivity.class, fromHome).setup().get();
        idle();
        GridView albums = vault.findViewById(R.id.gridView1);
        // One album exists before any is created, so the new one is expected as the second cell
        // and is opened at position 1 below.
        assertEquals(1, albums.getAdapter().getCount());

        vault.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Clicking create with the name field still empty must only show a toast and leave the
        // dialog usable, which is why the same dialog is reused for the next click.
        d.findViewById(R.id.rlCreate).performClick();
        idle();
        assertEquals("Please Enter Some Name", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.editText1)).setText("trip");
        d.findViewById(R.id.rlCreate).performClick();
        assertEquals(2, albums.getAdapter().getCount());
        vault.findViewById(R.id.fab).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("Trip");
        // "Trip" differs from the saved "trip" only in case, yet it is rejected as an existing
        // folder, and the opened album path ends in "/Trip". The test therefore expects the
        // duplicate check to ignore case.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlCreate).performClick();
        idle();
        assertEquals("Error!! Folder already exists.", ShadowToast.getTextOfLatestToast());

        Intent open = tap(vault, albums, 1);
        assertTrue(open.getStringExtra("path").endsWith("/Images1769/Trip"));
        ActivityController<AlbumViewerActivity> albumCtl = Robolectric.buildActivity(AlbumViewerActivity.class, open).setup();
        AlbumViewerActivity album = albumCtl.get();
        idle();

        album.findViewById(R.id.fabGallery).performClick();
        // The gallery button's intent is resolved through the package manager to confirm it
        // targets the bucket list screen.
        Intent pick = shadowOf(album).getNextStartedActivity();
        assertEquals(NewImageAlbumActivity.class.getName(),
                album.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        NewImageAlbumActivity buckets = Robolectric.buildActivity(NewImageAlbumActivity.class, pick).setup().get();
        idle();
        // Bucket 0 is the Camera folder holding a, b and c; its intent carries the bucket name
        // that the photo picker reads.
        Intent photos = tap(buckets, buckets.findViewById(R.id.gridView1), 0);
        assertEquals("Camera", photos.getStringExtra("albumName"));
        NewImagePhotoActivity picker = Robolectric.buildActivity(NewImagePhotoActivity.class, photos).setup().get();
        idle();
        // Select all, then lock, hides all three photos into the album path that was passed along
        // from the album screen.
        shadowOf(picker).clickMenuItem(R.id.item_selectall);
        shadowOf(picker).clickMenuItem(R.id.item_lock);
        idle();

        assertFalse(a.exists() || b.exists() || c.exists());
        assertTrue(new File(open.getStringExtra("path"), "b.jpg").exists());
        // DbFileData keeps each hidden file's former folder keyed by file name, which is what
        // restoring later relies on.
        assertEquals(a.getParent(), new DbFileData(album).getRealPathFromFileName("a.jpg"));
        assertTrue(picker.isFinishing());
        // The album grid is expected to show the three new files after a pause and resume.
        albumCtl.pause().resume();
        assertEquals(3, ((GridView) album.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void albumScreenRestoresMovesAndDeletesSelected() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String camera = new File(ext, "DCIM/Camera").getPath();
        File trip = hidden("Images1769", "Trip", "a.jpg", camera).getParentFile();
        hidden("Images1769", "Trip", "b.jpg", camera);
        hidden("Images1769", "Trip", "c.jpg", null);
        hidden("Images1769", "Trip", "d.jpg", camera);
        AlbumViewerActivity album = openAlbum(trip);
        GridView grid = album.findViewById(R.id.gridView1);

        // Each action starts with a long press that selects that one photo; indexOf finds the cell
        // by file name so the test does not depend on grid order.
        longPress(grid, indexOf(grid, "a.jpg"));
        shadowOf(album).clickMenuItem(R.id.item_restore);
        // Item 0 of the restore choice puts the file back in its recorded origin.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertTrue(new File(camera, "a.jpg").exists());
        assertFalse(new File(trip, "a.jpg").exists());

        // no stored origin: the file goes to the root of the storage
        longPress(grid, indexOf(grid, "c.jpg"));
        shadowOf(album).clickMenuItem(R.id.item_restore);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertTrue(new File(ext, "c.jpg").exists());

        longPress(grid, indexOf(grid, "d.jpg"));
        shadowOf(album).clickMenuItem(R.id.item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDelete).performClick();
        idle();
        assertFalse(new File(trip, "d.jpg").exists());
        // After restoring a and c and deleting d, only b is left: 4 files minus 3 gives 1 cell.
        assertEquals(1, grid.getAdapter().getCount());

        longPress(grid, indexOf(grid, "b.jpg"));
        shadowOf(album).clickMenuItem(R.id.item_move);
        Intent move = shadowOf(album).getNextStartedActivity();
        MoveActivity mover = Robolectric.buildActivity(MoveActivity.class, move).setup().get();
        idle();
        GridView targets = mover.findViewById(R.id.gridView1);
        // The move screen lists one target, and tapping it moves b into the Pictures folder next
        // to Trip.
        assertEquals(1, targets.getAdapter().getCount());
        tap(mover, targets, 0);
        assertTrue(new File(trip.getParent(), "Pictures/b.jpg").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(mover).getResultCode());
        assertTrue(mover.isFinishing());
        // The mover's OK result is fed back by hand because separately built activities do not
        // pass results; receiving it makes the album screen finish too.
        shadowOf(album).receiveResult(move, Activity.RESULT_OK, null);
        assertTrue(album.isFinishing());
    }

    @Test
    public void viewerSwipesPlaysAndUnhidesTheShownPhoto() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        File trip = hidden("Images1769", "Trip", "x.jpg", null).getParentFile();
        hidden("Images1769", "Trip", "y.jpg", null);
        hidden("Images1769", "Trip", "z.jpg", null);
        AlbumViewerActivity album = openAlbum(trip);
        GridView grid = album.findViewById(R.id.gridView1);

        // Tapping cell 0 opens the viewer with all three album photos as pages.
        Intent view = tap(album, grid, 0);
        ActivityController<ImageViewerActivity> viewerCtl = Robolectric.buildActivity(ImageViewerActivity.class, view).setup();
        ImageViewerActivity viewer = viewerCtl.get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        viewer.findViewById(R.id.btnNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Previous wraps around: from page 1, two presses go to page 0 and then to the last page,
        // 2.
        viewer.findViewById(R.id.btnPrevious).performClick();
        viewer.findViewById(R.id.btnPrevious).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle();
        // The caption follows the page set directly on the pager, here page 0, once the looper has
        // run.
        assertEquals(new File(((ImageModel) grid.getAdapter().getItem(0)).path).getName(),
                ((TextView) viewer.findViewById(R.id.tv_imagename)).getText().toString());

        // The first viewer is torn down so only the slideshow instance below is live.
        viewerCtl.pause().stop().destroy();
        // slideshow from the album menu, then unhide the shown photo to the app's folder
        shadowOf(album).clickMenuItem(R.id.item_play);
        ImageViewerActivity show = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        ViewPager showPager = show.findViewById(R.id.viewPager);
        idle();
        // The pause button is visible while the slideshow runs.
        assertEquals(View.VISIBLE, show.findViewById(R.id.btnPause).getVisibility());
        // The test waits real time for the slideshow to move on; after 3000 ms at least one page
        // change is expected.
        Thread.sleep(3000);
        idle();
        assertTrue(showPager.getCurrentItem() >= 1);
        show.findViewById(R.id.btnPause).performClick();
        show.findViewById(R.id.btnPrevious).performClick();
        // The name is read from the grid adapter at the pager's index, which assumes the viewer
        // pages follow grid order.
        String shown = new File(((ImageModel) grid.getAdapter().getItem(showPager.getCurrentItem())).path).getName();
        show.findViewById(R.id.btnExport).performClick();
        // Export first asks for confirmation in a dialog, then offers a choice where item 1 sends
        // the photo to the folder at Utils.appDirPath.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDelete).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertTrue(new File(Utils.appDirPath, shown).exists());
        assertFalse(new File(trip, shown).exists());
        // Exporting one photo of three leaves 2 cells, and the viewer closes itself afterwards.
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(show.isFinishing());
    }

    @Test
    public void cameraPhotoGoesStraightIntoTheAlbum() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The album opened is the Pictures folder under the app's files directory; it holds no
        // files yet, so exactly one shot is expected afterwards.
        File trip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault/Images1769/Pictures");
        AlbumViewerActivity album = openAlbum(trip);
        album.findViewById(R.id.fabCamera).performClick();
        Intent camera = shadowOf(album).getNextStartedActivity();
        // the camera app saves its own copy in the gallery while it is open
        Thread.sleep(50);
        File cameraCopy = media("DCIM/Camera/IMG_1.jpg");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI with the expected provider authority, and the app reports it
        // as image/jpeg.
        assertEquals("msmart.calculator.gallerylock.provider", out.getAuthority());
        assertEquals("image/jpeg", album.getContentResolver().getType(out));
        // The test plays the camera: it writes three bytes to the temporary file the vault reads
        // back, then returns RESULT_OK.
        try (OutputStream os = new FileOutputStream(new File(ext, "Android/data/" + album.getPackageName() + "/tmp_image.jpg"))) {
            os.write(new byte[]{1, 2, 3});
        }
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        File[] shots = trip.listFiles();
        assertEquals(1, shots.length);
        // The shot is stored under a name beginning "Image-" and is 3 bytes long, so the temporary
        // file's content is what ends up in the album.
        assertTrue(shots[0].getName().startsWith("Image-"));
        assertEquals(3, shots[0].length());
        // Its recorded origin is the public DCIM folder, so unhiding a camera shot puts it there.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(),
                new DbFileData(album).getRealPathFromFileName(shots[0].getName()));
        assertFalse(cameraCopy.exists());

        // with the gallery empty now, and with a picture saved in it just before the camera opens
        takePhoto(album);
        assertEquals(2, trip.listFiles().length);
        // IMG_2 is written before the camera opens, and the 50 ms gap keeps it older, so it must
        // survive while the third shot is still added.
        File earlier = media("DCIM/Camera/IMG_2.jpg");
        Thread.sleep(50);
        takePhoto(album);
        assertEquals(3, trip.listFiles().length);
        assertTrue(earlier.exists());
    }

    @Test
    public void vaultClosesWhenAnotherAppComesToFrontAndShowsNightOverlay() throws Exception {
        // The night-mode preference is committed before the activity is built, so the overlay is
        // already visible right after setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(com.Utils.PREF_NIGHT_MODE, true).commit();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity vault = ctl.get();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.viewNightMode).getVisibility());

        // While paused with no other app reported in front, the vault is still open after 1.5 s.
        ctl.pause();
        Thread.sleep(1500);
        assertFalse(vault.isFinishing());

        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.other.app";
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Once another process is reported as foreground, pausing again is expected to make the
        // vault finish within the 1.5 s wait.
        shadowOf((ActivityManager) vault.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        ctl.resume().pause();
        Thread.sleep(1500);
        assertTrue(vault.isFinishing());

        // screen off: the vault closes and the lock home asks for the password again
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
        // With the screen turned off, the paused vault finishes and starts the lock home's
        // MainActivity. That class is different from the vault's MainActivity, which has the same
        // simple name.
        shadowOf((PowerManager) second.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        Thread.sleep(1500);
        assertTrue(second.isFinishing());
        assertEquals(com.vm.applockpro.LockMainactivities.main.MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumsAreRenamedUnhiddenWholeAndDeleted() throws Exception {
        String camera = new File(ext, "DCIM/Camera").getPath();
        hidden("Images1769", "Trip", "p.jpg", camera);
        hidden("Images1769", "Trip", "q.jpg", null);
        hidden("Images1769", "Old", "r.jpg", null);
        // junk's parent is the Images1769 folder, used below to check where the renamed and
        // removed album folders are.
        File junk = hidden("Images1769", "Junk", "s.jpg", camera).getParentFile();
        MainActivity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        GridView albums = vault.findViewById(R.id.gridView1);

        // Rename is action 2; the files move with the folder, so p.jpg is found under Holiday.
        albumAction(albums, "Trip", 2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText("Holiday");
        d.findViewById(R.id.rlRename).performClick();
        assertTrue(new File(junk.getParent(), "Holiday/p.jpg").exists());

        // Unhiding the whole album with item 0 restores each file to its recorded origin. p goes
        // to the camera folder and q, with none recorded, to the root of external storage, and the
        // Holiday folder is gone afterwards.
        albumAction(albums, "Holiday", 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertTrue(new File(camera, "p.jpg").exists());
        assertTrue(new File(ext, "q.jpg").exists());
        assertFalse(new File(junk.getParent(), "Holiday").exists());

        // Item 1 instead moves the album into the app's directory as a folder with the same name.
        albumAction(albums, "Old", 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertTrue(new File(Utils.appDirPath, "Old/r.jpg").exists());

        albumAction(albums, "Junk", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDelete).performClick();
        idle();
        assertFalse(junk.exists());
        // With Holiday and Old unhidden and Junk deleted, no album remains in the grid.
        assertEquals(0, albums.getAdapter().getCount());
    }

    /** Long-presses an album and picks an action: 0 delete, 1 unhide and restore, 2 rename. */
    private static void albumAction(GridView albums, String name, int action) {
        // Albums are matched by DirModel.fileName and the first match wins. Its position is passed
        // as both position and id, with a null view.
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            if (((DirModel) albums.getAdapter().getItem(i)).fileName.equals(name)) {
                albums.getOnItemLongClickListener().onItemLongClick(albums, null, i, i);
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
                return;
            }
        }
        // Reached only when no album has the given name, so a missing album fails the test here.
        throw new AssertionError("no album " + name);
    }

    /**
     * For each tile, a vault left at once must tear down without error. A fresh one keeps its add
     * button hidden until the looper has run.
     */
    @Test
    public void photoAndVideoVaultsLeftAtOnceCloseCleanly_keptOnesShowTheAddButton() throws Exception {
        for (int tile : new int[] {R.id.ll_photo, R.id.ll_video}) {
            Intent fromHome = fromHomeTile(tile);
            // The vault class comes from the tile's intent, so one loop covers whatever activity
            // each tile opens.
            Class<? extends Activity> vault = Class.forName(fromHome.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> left = Robolectric.buildActivity(vault, fromHome).setup();
            // Back is pressed right after setup and before idle, so work queued during setup is
            // still pending when the activity is destroyed.
            left.get().onBackPressed();
            left.pause().stop().destroy();
            idle();

            Activity kept = Robolectric.buildActivity(vault, fromHome).setup().get();
            // The add button is gone right after setup and visible only after queued work has run.
            assertEquals(View.GONE, kept.findViewById(R.id.fab).getVisibility());
            idle();
            assertEquals(View.VISIBLE, kept.findViewById(R.id.fab).getVisibility());
        }
    }

    @Test
    public void longPressSelectsWithoutOpeningTheViewer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        File trip = hidden("Images1769", "Trip", "a.jpg", null).getParentFile();
        AlbumViewerActivity album = openAlbum(trip);
        GridView grid = album.findViewById(R.id.gridView1);
        // A real touch sequence is sent at the cell's centre instead of calling the long-click
        // listener, so the grid's own touch handling runs.
        View cell = grid.getChildAt(0);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Main looper time is advanced 300 ms past the long-press timeout while the finger is
        // down, so the long press fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals("1 items selected", album.getSupportActionBar().getTitle().toString());
        // The up event after the long press must not also count as a tap that opens the viewer.
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void slideshowShowsTheNextPageEachInterval() throws Exception {
        // The stored interval 3 is expected to mean one page every 1500 ms, as the timing below
        // checks.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("interval", 3).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        File trip = hidden("Images1769", "Trip", "x.jpg", null).getParentFile();
        hidden("Images1769", "Trip", "y.jpg", null);
        hidden("Images1769", "Trip", "z.jpg", null);
        AlbumViewerActivity album = openAlbum(trip);
        shadowOf(album).clickMenuItem(R.id.item_play);
        ImageViewerActivity show = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        ViewPager pager = show.findViewById(R.id.viewPager);
        // one slide every 1500 ms
        Thread.sleep(2200);
        // At 2200 ms one step (1500) has passed but not a second (3000), so the pager is on page
        // 1. Another 1500 ms brings the total to 3700, past 3000, so page 2 follows.
        idle();
        assertEquals(1, pager.getCurrentItem());
        Thread.sleep(1500);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Pausing at the end stops the slideshow so it does not keep advancing after the
        // assertions.
        show.findViewById(R.id.btnPause).performClick();
    }

    @Test
    public void unhidingDropsTheStoredOriginAndScansTheFile() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String camera = new File(ext, "DCIM/Camera").getPath();
        File trip = hidden("Images1769", "Trip", "a.jpg", camera).getParentFile();
        hidden("Images1769", "Trip", "b.jpg", camera);
        hidden("Images1769", "Old", "c.jpg", camera);
        AlbumViewerActivity album = openAlbum(trip);
        GridView grid = album.findViewById(R.id.gridView1);

        // one photo from the viewer, one from the album screen, a whole album from the vault
        Robolectric.buildActivity(ImageViewerActivity.class, tap(album, grid, indexOf(grid, "a.jpg"))).setup().get()
                .findViewById(R.id.btnExport).performClick();
        // The viewer's export confirms first, then item 0 restores to the recorded origin rather
        // than the app folder; all three files here have the camera folder as origin.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDelete).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        longPress(grid, indexOf(grid, "b.jpg"));
        shadowOf(album).clickMenuItem(R.id.item_restore);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // A new vault is built so its album grid lists the current folders, including Old.
        MainActivity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        albumAction(vault.findViewById(R.id.gridView1), "Old", 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        // For each file: it is back in the camera folder, its recorded origin has been dropped so
        // the lookup returns null, and its absolute path was given to the media scanner.
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            File back = new File(camera, name);
            assertTrue(back.exists());
            assertNull(new DbFileData(album).getRealPathFromFileName(name));
            assertTrue(name, ShadowMediaScannerConnection.getSavedPaths().contains(back.getAbsolutePath()));
        }
    }

    @Test
    public void renamingAnAlbumToANameThatCannotApplyKeepsIt() throws Exception {
        MainActivity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        GridView albums = vault.findViewById(R.id.gridView1);
        File pictures = new File(vault.getFilesDir(), "lockerVault/Images1769/Pictures");

        albumAction(albums, "Pictures", 2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText("Trip/2024");
        d.findViewById(R.id.rlRename).performClick();
        // The Pictures folder is still a directory and the first cell keeps its old path, so
        // neither the disk nor the list changed.
        assertTrue(pictures.isDirectory());
        assertEquals(pictures.getPath(), ((DirModel) albums.getAdapter().getItem(0)).path);
    }

    @Test
    public void photoVideoScreenClosesOnFirstBackAfterARotation() {
        // The static AllCommonKeyPlace.pos is set before the screen is built.
        AllCommonKeyPlace.pos = 1;
        ActivityController<PhotoVideoActivity> ctl = Robolectric.buildActivity(PhotoVideoActivity.class).setup();
        idle();
        // recreate stands for a rotation. The grid must exist in the new instance, and one back
        // press must finish it.
        ctl.recreate();
        idle();
        assertNotNull(ctl.get().findViewById(R.id.gridView1));
        ctl.get().onBackPressed();
        assertTrue(ctl.get().isFinishing());
    }

    /** Opens the camera from the album, lets it write its shot and returns to the album. */
    private void takePhoto(AlbumViewerActivity album) throws Exception {
        album.findViewById(R.id.fabCamera).performClick();
        Intent camera = shadowOf(album).getNextStartedActivity();
        // Writes the same three bytes the camera test checks, to the temporary file the vault
        // reads after the result arrives.
        try (OutputStream os = new FileOutputStream(new File(ext, "Android/data/" + album.getPackageName() + "/tmp_image.jpg"))) {
            os.write(new byte[]{1, 2, 3});
        }
        // The result is delivered by hand because no camera activity runs.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void photosOfTheSameNameAsOneInTheAlbumAreHiddenAndMovedBesideIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        File trip = hidden("Images1769", "Trip", "a.jpg", null).getParentFile();
        // Both albums already hold an a.jpg, so both the hide and the move below meet a name
        // clash.
        File pictures = hidden("Images1769", "Pictures", "a.jpg", null).getParentFile();
        File a = media("Download/a.jpg");
        ActivityController<AlbumViewerActivity> albumCtl = Robolectric.buildActivity(AlbumViewerActivity.class,
                new Intent().putExtra("path", trip.getPath())).setup();
        AlbumViewerActivity album = albumCtl.get();
        // The picker screens are built directly, with currentPath naming Trip as the target album;
        // the bucket screen is set up first with the same intent.
        Intent pick = new Intent().putExtra("currentPath", trip.getPath());
        Robolectric.buildActivity(NewImageAlbumActivity.class, pick).setup();
        NewImagePhotoActivity picker = Robolectric.buildActivity(NewImagePhotoActivity.class,
                new Intent(pick).putExtra("albumName", "Download")).setup().get();
        idle();
        shadowOf(picker).clickMenuItem(R.id.item_selectall);
        shadowOf(picker).clickMenuItem(R.id.item_lock);
        idle();
        assertFalse(a.exists());
        // Trip now holds its own a.jpg and the newly hidden file, 2 in all. The origin is recorded
        // under 1_a.jpg, the name the hidden file is stored under after the clash.
        assertEquals(2, trip.listFiles().length);
        assertEquals(a.getParent(), new DbFileData(album).getRealPathFromFileName("1_a.jpg"));

        albumCtl.pause().resume();
        GridView grid = album.findViewById(R.id.gridView1);
        // Moving Trip's a.jpg into Pictures, which already holds an a.jpg, must keep both files.
        longPress(grid, indexOf(grid, "a.jpg"));
        shadowOf(album).clickMenuItem(R.id.item_move);
        MoveActivity mover = Robolectric.buildActivity(MoveActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        idle();
        // Target 0 is expected to be Pictures, whose file count of 2 is checked next.
        tap(mover, mover.findViewById(R.id.gridView1), 0);
        assertEquals(2, pictures.listFiles().length);
    }

    @Test
    public void photoAlbumCellsCloseTheirCursors() throws Exception {
        // Runs the base class's shared cursor check for the photo bucket screen, with one image in
        // each of two buckets.
        bucketCellsCloseTheirCursors(NewImageAlbumActivity.class, "DCIM/Camera/a.jpg", "Pictures/Trip/b.jpg");
    }
}
