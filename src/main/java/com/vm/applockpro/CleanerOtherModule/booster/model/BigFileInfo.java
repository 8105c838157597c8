package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.graphics.drawable.Drawable;

/**
 * One large file found by the big-file scan: title, icon (APKs only), path and size in bytes.
 */
public class BigFileInfo {
    private String title;
    private Drawable icon;
    private String path;
    private long size;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
