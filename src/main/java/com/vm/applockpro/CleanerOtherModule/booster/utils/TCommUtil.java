/*
 * Adds four static helpers to those inherited from TCommonUtils: a pixel-to-sp conversion, a
 * screen-height alias, a network check handed to ConnectionDetector and a main-thread test.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils;

import android.content.Context;
import android.os.Looper;

import hide.bg.processes.ConnectionDetector;

/**
 * Screen and thread helpers; dip2px and the rest of TCommonUtils are inherited.
 */
public class TCommUtil extends TCommonUtils {

    public static float px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so the same px value can give
        // different sp values; for example, a scaledDensity of 3 turns 48 px into 16 sp.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static boolean checkNetWorkConnection(Context context) {
        return ConnectionDetector.isConnectingToInternet(context);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
