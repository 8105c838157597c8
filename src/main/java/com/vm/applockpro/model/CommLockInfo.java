package com.vm.applockpro.model;

import java.io.Serializable;

/**
 * One launchable app as stored in the lock table: whether it is locked, whether it is a system app
 * and whether it is unlocked for now (isSetUnLock, cleared again when it leaves the front).
 */
public class CommLockInfo implements Serializable {
    private String packageName;
    private String appName;
    private boolean isLocked;
    private boolean isSysApp;
    private boolean isSetUnLock;

    public CommLockInfo(String packageName, String appName, boolean isLocked, boolean isSysApp, boolean isSetUnLock) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.isSysApp = isSysApp;
        this.isSetUnLock = isSetUnLock;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isSysApp() {
        return isSysApp;
    }

    public boolean isSetUnLock() {
        return isSetUnLock;
    }
}
