package com.telvero.activity.applock.data;

import android.content.pm.ApplicationInfo;

/**
 * An app in the app-lock list and whether it is locked.
 */
public class AppLockItem {
    private String packageName;
    private boolean locked;
    /**
     * Not stored in the database; null unless setAppInfo is called.
     */
    private ApplicationInfo appInfo;

    public AppLockItem(String packageName, boolean locked) {
        this.packageName = packageName;
        this.locked = locked;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }
}
