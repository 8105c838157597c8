package com.vm.applockpro.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.Hide.MainActivity;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import hide.custompicturesgallery.NewImageAlbumActivity;
import hide.custompicturesgallery.NewImagePhotoActivity;

@RunWith(RobolectricTestRunner.class)
public class VaultPhotoTest extends VaultTestBase {

    @Test
    public void createAlbumAndHideGalleryPhotos() throws Exception {
        File a = media("DCIM/Camera/a.jpg"), b = media("DCIM/Camera/b.jpg"), c = media("DCIM/Camera/c.jpg");
        MainActivity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        GridView albums = vault.findViewById(R.id.gridView1);
        assertEquals(1, albums.getAdapter().getCount());

        vault.findViewById(R.id.fab).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rlCreate).performClick();
        idle();
        assertEquals("Please Enter Some Name", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.editText1)).setText("trip");
        d.findViewById(R.id.rlCreate).performClick();
        assertEquals(2, albums.getAdapter().getCount());

        Intent open = tap(vault, albums, 1);
        assertTrue(open.getStringExtra("path").endsWith("/Images1769/Trip"));
        ActivityController<AlbumViewerActivity> albumCtl = Robolectric.buildActivity(AlbumViewerActivity.class, open).setup();
        AlbumViewerActivity album = albumCtl.get();
        idle();

        album.findViewById(R.id.fabGallery).performClick();
        Intent pick = shadowOf(album).getNextStartedActivity();
        assertEquals(NewImageAlbumActivity.class.getName(),
                album.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        NewImageAlbumActivity buckets = Robolectric.buildActivity(NewImageAlbumActivity.class, pick).setup().get();
        idle();
        Intent photos = tap(buckets, buckets.findViewById(R.id.gridView1), 0);
        assertEquals("Camera", photos.getStringExtra("albumName"));
        NewImagePhotoActivity picker = Robolectric.buildActivity(NewImagePhotoActivity.class, photos).setup().get();
        idle();
        shadowOf(picker).clickMenuItem(R.id.item_selectall);
        shadowOf(picker).clickMenuItem(R.id.item_lock);
        idle();

        assertFalse(a.exists() || b.exists() || c.exists());
        assertTrue(new File(open.getStringExtra("path"), "b.jpg").exists());
        assertEquals(a.getParent(), new DbFileData(album).getRealPathFromFileName("a.jpg"));
        assertTrue(picker.isFinishing());
        albumCtl.pause().resume();
        assertEquals(3, ((GridView) album.findViewById(R.id.gridView1)).getAdapter().getCount());
    }
}
