package com.vm.applockpro.CleanerOtherModule.booster.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vm.applockpro.Hide.ImageViewerActivity;

/**
 * The shared file helpers (delete, folder size, size formatting) are those of software.FileUtils;
 * this class adds the bitmap loaders used by PhotoUtils.
 */
public class FileUtils extends com.vm.applockpro.CleanerOtherModule.booster.software.FileUtils {

    /** Longest side a photo is decoded to; the hashes only need a few pixels. */
    private static final int MAX_DECODE_SIDE = 256;

    /**
     * Decodes the file down-sampled (longest side near MAX_DECODE_SIDE); null when it can't be read.
     */
    public static Bitmap getBitmapByFilePath(String path) {
        return decode(path, MAX_DECODE_SIDE, MAX_DECODE_SIDE);
    }

    /**
     * Decodes the file and scales it to exactly width x height; null when it can't be read.
     */
    public static Bitmap getScaleBitmapByFilePath(String path, int width, int height) {
        Bitmap bitmap = decode(path, width, height);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = ImageViewerActivity.calculateInSampleSize(options, reqWidth, reqHeight);
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
