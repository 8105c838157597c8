package com.vm.applockpro.CleanerOtherModule.booster.utils;

import android.hardware.Camera;

public class FlashLightUtils {

    /** Turns the torch off and stops the camera preview. */
    public static void flashLightOff(Camera.Parameters parameters, Camera camera) {
        if (parameters == null || camera == null) {
            return;
        }
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.stopPreview();
    }
}
