package com.vm.applockpro.vault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vm.applockpro.Hide.Fragment.FragmentImages;
import com.vm.applockpro.Hide.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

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
}
