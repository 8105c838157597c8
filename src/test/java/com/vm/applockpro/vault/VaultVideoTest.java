package com.vm.applockpro.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.Hide.VideoMainActivity;
import com.vm.applockpro.Hide.VideoViewNEWActivity;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

import hide.custovideogallery.NewVideoAlbumActivity;
import hide.custovideogallery.NewVidePhotoActivity;

@RunWith(RobolectricTestRunner.class)
public class VaultVideoTest extends VaultTestBase {

    @Test
    public void hideGalleryVideosPlayOneAndRestoreOne() throws Exception {
        File v1 = media("Movies/Trip/v1.mp4"), v2 = media("Movies/Trip/v2.mp4");
        Intent fromHome = fromHomeTile(R.id.ll_video);
        assertEquals(VideoMainActivity.class.getName(), fromHome.getComponent().getClassName());
        VideoMainActivity vault = Robolectric.buildActivity(VideoMainActivity.class, fromHome).setup().get();
        idle();
        GridView albums = vault.findViewById(R.id.gridView1);
        assertEquals(1, albums.getAdapter().getCount());

        Intent open = tap(vault, albums, 0);
        assertTrue(open.getStringExtra("path").endsWith("/Videos1769/Videos"));
        ActivityController<AlbumViewerActivity> albumCtl = Robolectric.buildActivity(AlbumViewerActivity.class, open).setup();
        AlbumViewerActivity album = albumCtl.get();
        idle();
        album.findViewById(R.id.fabGallery).performClick();
        Intent pick = shadowOf(album).getNextStartedActivity();
        // The pick intent is resolved through the package manager, so the check names whichever
        // activity the manifest routes it to.
        assertEquals(NewVideoAlbumActivity.class.getName(),
                album.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        NewVideoAlbumActivity buckets = Robolectric.buildActivity(NewVideoAlbumActivity.class, pick).setup().get();
        idle();
        Intent videos = tap(buckets, buckets.findViewById(R.id.gridView1), 0);
        assertEquals("Trip", videos.getStringExtra("albumName"));
        NewVidePhotoActivity picker = Robolectric.buildActivity(NewVidePhotoActivity.class, videos).setup().get();
        idle();
        // Select all followed by lock hides every listed video; both public copies must then be
        // gone, and the origin folder must be stored under the file name.
        shadowOf(picker).clickMenuItem(R.id.item_selectall);
        shadowOf(picker).clickMenuItem(R.id.item_lock);
        idle();
        assertFalse(v1.exists() || v2.exists());
        assertEquals(v1.getParent(), new DbFileData(album).getRealPathFromFileName("v2.mp4"));
        // Pausing and resuming the album, as when the picker closes over it, makes the grid's
        // count reflect the two newly hidden files.
        albumCtl.pause().resume();
        GridView grid = album.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());

        // Cells are found by file name, since the test does not fix the grid order.
        Intent play = tap(album, grid, indexOf(grid, "v1.mp4"));
        assertEquals(VideoViewNEWActivity.class.getName(), play.getComponent().getClassName());
        VideoViewNEWActivity player = Robolectric.buildActivity(VideoViewNEWActivity.class, play).setup().get();
        ViewGroup content = player.findViewById(android.R.id.content);
        // The player's VideoView is taken as the first child of the content root.
        ShadowVideoView video = shadowOf((VideoView) content.getChildAt(0));
        assertTrue(video.getVideoPath().endsWith("/Videos1769/Videos/v1.mp4"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        longPress(grid, indexOf(grid, "v2.mp4"));
        shadowOf(album).clickMenuItem(R.id.item_restore);
        // The first choice of the restore dialog puts v2 back at its stored origin and takes it
        // out of the grid, leaving one cell.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertTrue(v2.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void recordedVideoGoesStraightIntoTheAlbum() throws Exception {
        // Building the vault screen once prepares the video album folder that openAlbum reads; the
        // third test makes that folder with mkdirs instead.
        Robolectric.buildActivity(VideoMainActivity.class).setup();
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault/Videos1769/Videos");
        File recorded = media("DCIM/Camera/VID_1.mp4");
        // The size is read now because the recording is expected to be deleted by the time the
        // album is checked.
        long size = recorded.length();
        AlbumViewerActivity screen = openAlbum(album);
        screen.findViewById(R.id.fabCamera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        idle();
        File[] files = album.listFiles();
        assertEquals(1, files.length);
        // The prefix and equal length show the recording's bytes were copied under a new name
        // rather than kept as VID_1.mp4.
        assertTrue(files[0].getName().startsWith("Video-"));
        assertEquals(size, files[0].length());
        assertFalse(recorded.exists()); // the camera's own public copy is removed
        assertEquals(1, ((GridView) screen.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void videoPickerWithNothingListedOrAFailedCopyHidesNothing() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault/Videos1769/Videos");
        album.mkdirs();
        Intent trip = new Intent().putExtra("currentPath", album.getPath()).putExtra("albumName", "Trip");
        // With nothing in storage the picker lists no videos, so locking only shows a toast.
        NewVidePhotoActivity empty = Robolectric.buildActivity(NewVidePhotoActivity.class, trip).setup().get();
        idle();
        shadowOf(empty).clickMenuItem(R.id.item_selectall);
        shadowOf(empty).clickMenuItem(R.id.item_lock);
        assertEquals("you have no videos in gallery to hide.", ShadowToast.getTextOfLatestToast());

        // the listed video is gone from storage by the time it is hidden
        File v = media("Movies/Trip/v.mp4");
        NewVidePhotoActivity picker = Robolectric.buildActivity(NewVidePhotoActivity.class, trip).setup().get();
        idle();
        // The video was listed when the picker was built and is deleted before lock, so copying it
        // fails.
        v.delete();
        shadowOf(picker).clickMenuItem(R.id.item_selectall);
        shadowOf(picker).clickMenuItem(R.id.item_lock);
        idle();
        assertEquals("Error hiding videos,try again", ShadowToast.getTextOfLatestToast());
        // After the failed copy no origin row is kept and the picker stays open.
        assertNull(new DbFileData(picker).getRealPathFromFileName("v.mp4"));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void recordedVideoOutsideTheGalleryLeavesGalleryVideosAlone() throws Exception {
        Robolectric.buildActivity(VideoMainActivity.class).setup();
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockerVault/Videos1769/Videos");
        AlbumViewerActivity screen = openAlbum(album);
        // the camera app keeps its recording in its own folder, which MediaStore does not list
        record(screen, new byte[]{1, 2, 3});
        assertEquals(1, album.listFiles().length);

        File other = media("DCIM/Camera/VID_0.mp4");
        // Unlike the second test, the returned Uri here points at the cache file, so the public
        // VID_0.mp4 must survive while the album grows to two files.
        record(screen, new byte[]{4, 5, 6});
        assertEquals(2, album.listFiles().length);
        assertTrue(other.exists());
    }

    @Test
    public void videoAlbumCellsCloseTheirCursors() throws Exception {
        // The two files lie in different folders, so the bucket screen is expected to show two
        // cells.
        bucketCellsCloseTheirCursors(NewVideoAlbumActivity.class, "Movies/Trip/v1.mp4", "DCIM/Camera/v2.mp4");
    }

    /** Returns a recording of these bytes from the camera app to the album screen's camera button. */
    private void record(AlbumViewerActivity screen, byte[] data) throws Exception {
        // The name comes from the first byte, so the calls above give VID_1.mp4 and VID_4.mp4 and
        // never overwrite each other.
        File recorded = new File(screen.getCacheDir(), "VID_" + data[0] + ".mp4");
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(data);
        }
        screen.findViewById(R.id.fabCamera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        idle();
    }
}
