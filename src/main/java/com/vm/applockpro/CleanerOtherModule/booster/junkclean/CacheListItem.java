package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.graphics.drawable.Drawable;

/**
 * One installed app whose cache was measured by the scan: package, label, icon and cache size in
 * bytes.
 */
public class CacheListItem {
    public String packageName;
    public String appName;
    public Drawable icon;
    public long cacheSize;

    public CacheListItem(String packageName, String appName, Drawable icon, long cacheSize) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.cacheSize = cacheSize;
    }
}
