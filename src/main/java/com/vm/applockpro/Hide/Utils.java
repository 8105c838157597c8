package com.vm.applockpro.Hide;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * Shared state and helpers of the vault: its folders, the screen size for the grids, the dialog
 * typeface, toasts from any thread and media scans.
 */
public class Utils {
    /** Vault root, <filesDir>/lockerVault; albums live in Images1769/ and Videos1769/ under it. */
    public static String TMP_DIRECTORY;
    /** Folder in external storage that "memory" restores go to. */
    public static String appDirPath;
    public static int w, h;
    /** Typeface of the dialogs; null keeps the default. */
    public static Typeface tf;

    /** Shows a toast; import tasks call this from worker threads, so it is posted to the main looper. */
    public static void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Tells the media store about a file now at this path. */
    public static void scanMedia(Context context, File file, String mime) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mime}, null);
    }

    /** Tells the media store that the file at this path is gone; a scan of a missing path drops its row. */
    public static void scanDeletedMedia(Context context, File file, String mime) {
        scanMedia(context, file, mime);
    }
}
