package com.vm.applockpro.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.Hide.Fragment.FragmentImages;
import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.Hide.adapter.ImageModel;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hide.mediastore.MediaStoreStandIn;

/** Shared set-up of the vault tests: the MediaStore stand-in, inline AsyncTasks, files in storage. */
public abstract class VaultTestBase {
    File ext;

    @Before
    public void setUpVault() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Utils.TMP_DIRECTORY = null;
        Utils.appDirPath = null;
        FragmentImages.list_dirs.clear();
        ext = Environment.getExternalStorageDirectory();
    }

    File media(String path) throws IOException {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("data of " + path).getBytes());
        }
        return f;
    }

    /** Opens the lock home, clicks one of its tiles and returns the screen the tile starts. */
    static Intent fromHomeTile(int tileId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Activity home = Robolectric.buildActivity(com.vm.applockpro.LockMainactivities.main.MainActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home opened on start
        }
        home.findViewById(tileId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Puts a file into a vault album as if it had been hidden from origDir (null: no origin stored). */
    File hidden(String kind, String album, String name, String origDir) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir() + "/lockerVault/" + kind + "/" + album, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        if (origDir != null) {
            new DbFileData(app).insertPath(name, origDir);
        }
        return f;
    }

    /** Index of the file with this name in a grid of ImageModel cells. */
    static int indexOf(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ImageModel) grid.getAdapter().getItem(i)).path.endsWith("/" + name)) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses a cell: the album screen enters selection mode with that item selected. */
    static void longPress(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Taps a grid cell (the app waits for the tap animation) and returns the screen it starts. */
    static Intent tap(Activity from, GridView grid, int position) {
        idle();
        View cell = grid.getAdapter().getView(position, null, grid);
        AdapterView.OnItemClickListener l = grid.getOnItemClickListener();
        l.onItemClick(grid, cell, position, position);
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the album screen on this folder and lets it load. */
    static AlbumViewerActivity openAlbum(File dir) {
        AlbumViewerActivity album = Robolectric.buildActivity(AlbumViewerActivity.class,
                new Intent().putExtra("path", dir.getPath())).setup().get();
        idle();
        return album;
    }

    /** Opens a gallery bucket screen over these media files, binds both cells and checks every cursor it used was closed. */
    void bucketCellsCloseTheirCursors(Class<? extends Activity> screen, String first, String second) throws IOException {
        Robolectric.setupContentProvider(TrackingMediaStore.class, MediaStore.AUTHORITY);
        TrackingMediaStore.cursors.clear();
        media(first);
        media(second);
        Activity buckets = Robolectric.buildActivity(screen, new Intent()).setup().get();
        idle();
        GridView grid = buckets.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, null, grid);
        assertFalse(TrackingMediaStore.cursors.isEmpty());
        for (Cursor c : TrackingMediaStore.cursors) {
            assertTrue(c.isClosed());
        }
    }

    /** The MediaStore stand-in, keeping the cursors it answers with. */
    public static class TrackingMediaStore extends MediaStoreStandIn {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(c);
            return c;
        }
    }
}
