/*
 * Mutable holder of one app's package name, label, icon, memory use and a checked flag, filled
 * through setters and read back through getters; nothing is computed or validated here, so every
 * field stays null, zero or false until it is set.
 */
package com.vm.applockpro.CleanerOtherModule.booster.model;

import android.graphics.drawable.Drawable;

/**
 * One app in the booster, white-list and cooler lists. Equality is identity: the lists remove
 * entries by object.
 */
public class ProcessInfo {
    private String packName;
    private String appName;
    private Drawable appIcon;
    /** Memory in bytes. */
    private long memSize;
    /**
     * Selection state for the lists; it starts false, so a new entry is unchecked until
     * setChecked(true) is called.
     */
    private boolean checked;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
