package com.vm.applockpro.utils;

import android.content.Context;

public class SystemBarHelper {

    /** Height of the status bar in pixels, 0 when the system does not name it. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
