/*
 * Queries the DATA column of every external image, newest first by DATE_ADDED, and keeps only
 * paths that contain /dcim/camera/ in any letter case; a failure is logged, and the paths
 * collected so far are returned.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the paths of the photos taken with the camera (images under DCIM/Camera) from MediaStore.
 */
public class MediaImageUtils {

    public static List<String> getAllCameraPhotoPaths(Context context) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Lowercasing makes the match ignore case, so
                    // /storage/emulated/0/DCIM/Camera/x.jpg matches.
                    if (path != null && path.toLowerCase().contains("/dcim/camera/")) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor in every case, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }
}
