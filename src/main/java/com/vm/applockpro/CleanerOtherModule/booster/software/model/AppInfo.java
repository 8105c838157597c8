/*
 * Plain data holder filled through setters by the app manager; no field is computed here, so
 * values such as appSize and the two install fields are only as consistent as the code that sets
 * them.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app or one APK file as listed by the app manager.
 * Sizes are in bytes. installLocation: true when the app may be moved (manifest installLocation 0 or 2);
 * installLocationis: the manifest installLocation value, or 456 when the reported size is 0.
 */
public class AppInfo {
    private Drawable appIcon;
    private String appName;
    private String packName;
    private String version;
    private String path;
    /**
     * Display text for the time, kept apart from timeApp; the two are set separately, and nothing
     * here keeps them in step.
     */
    private String showtimeApp;
    private long timeApp;
    /**
     * Total size in bytes; it is set on its own and not summed here from codeSize and dataSize.
     */
    private long appSize;
    private long codeSize;
    private long dataSize;
    private long catchSize;
    /**
     * Set separately from installLocationis, and neither is derived from the other here, so
     * callers must set both.
     */
    private boolean installLocation;
    /**
     * Check for 456 before reading this as a manifest value, because 456 takes the place of the
     * manifest value when the size is 0.
     */
    private int installLocationis;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShowtimeApp() {
        return showtimeApp;
    }

    public void setShowtimeApp(String showtimeApp) {
        this.showtimeApp = showtimeApp;
    }

    public void setTimeApp(long timeApp) {
        this.timeApp = timeApp;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setCatchSize(long catchSize) {
        this.catchSize = catchSize;
    }

    public boolean isInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(boolean installLocation) {
        this.installLocation = installLocation;
    }

    public int getInstallLocationis() {
        return installLocationis;
    }

    public void setInstallLocationis(int installLocationis) {
        this.installLocationis = installLocationis;
    }
}
