/*
 * Takes one photo with the front camera through a preview surface, writes it as a JPEG under the
 * app's files directory, then stores the file path on the record in lookMyPrivate and in the
 * database through LookMyPrivateService. tackPicture opens the camera, starts the preview on the
 * given SurfaceView and requests a picture. The callback saves the bytes and releases the camera;
 * a failure before that releases it at once. lookMyPrivate must be set before tackPicture, and it
 * must carry a database id for the picture to be saved.
 */
package com.vm.applockpro.services;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import com.vm.applockpro.db.LookMyPrivate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a silent front-camera picture of whoever draws wrong patterns, through the tiny preview
 * surface of the unlock screen, and ties the JPEG to the intruder record in lookMyPrivate.
 */
public class CameraFuncation {
    private static final String TAG = "CameraFuncation";

    private final Context context;
    private final SurfaceView surfaceView;
    private final LookMyPrivateService lookMyPrivateService;
    /** The record the next picture belongs to; set by the unlock screen before tackPicture(). */
    public LookMyPrivate lookMyPrivate;

    public CameraFuncation(Context context, SurfaceView surfaceView, LookMyPrivateService lookMyPrivateService) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.lookMyPrivateService = lookMyPrivateService;
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when the device has none.
     */
    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    public void tackPicture() {
        // Copied to a local so the callback saves to the record that was current at call time,
        // even if the field changes before the picture arrives.
        final LookMyPrivate record = lookMyPrivate;
        int cameraId = findFrontCamera();
        if (record == null || cameraId < 0) {
            return;
        }
        final Camera camera;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // camera busy or CAMERA permission not granted
            Log.e(TAG, "open camera failed", e);
            return;
        }
        // takePicture needs a running preview. The camera is released in the picture callback on
        // success, and in the catch block when any of these calls throws.
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    savePicture(record, data);
                    cam.stopPreview();
                    cam.release();
                }
            });
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "take picture failed", e);
            camera.release();
        }
    }

    private void savePicture(LookMyPrivate record, byte[] data) {
        // Nothing is written without data or an id, because the id names the file: id 42 gives
        // intruder/42.jpg.
        if (data == null || record.getId() == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "intruder");
        // The return value is ignored; if the folder cannot be made, opening the file below throws
        // an IOException, which the catch handles.
        dir.mkdirs();
        File file = new File(dir, record.getId() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "save picture failed", e);
            return;
        }
        // The path is set on the record and in the table only after the write succeeds, so a
        // failed write leaves both unchanged.
        record.setPicPath(file.getAbsolutePath());
        lookMyPrivateService.updatePicPath(record.getId(), file.getAbsolutePath());
    }
}
