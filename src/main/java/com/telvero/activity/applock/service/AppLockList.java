package com.telvero.activity.applock.service;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.telvero.activity.applock.data.AppLockItem;
import com.telvero.db.applock.AppLockItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of apps that the app lock knows, with their lock state, kept in the app-lock database.
 */
public class AppLockList {

    private Context context;
    private AppLockItemHelper itemHelper;
    private List<AppLockItem> apps = new ArrayList<AppLockItem>();

    public AppLockList(Context context) {
        this.context = context;
    }

    public void init() {
        itemHelper = AppLockItemHelper.getInstance(context);
    }

    public void load() {
        // load opens the helper itself, so it doesn't need a separate init call first.
        init();
        apps = itemHelper.getApps();
    }

    /**
     * Needs init or load first. Each app is added unlocked. A package that is already stored gets
     * a second list entry, and its row is set back to unlocked.
     */
    public void addApps(List<ResolveInfo> infos) {
        for (ResolveInfo info : infos) {
            AppLockItem item = new AppLockItem(info.activityInfo.packageName, false);
            apps.add(item);
            itemHelper.saveApp(item);
        }
    }

    public List<AppLockItem> getApps() {
        return apps;
    }

    public void lockApp(String packageName) {
        setLocked(packageName, true);
    }

    public void unlockApp(String packageName) {
        setLocked(packageName, false);
    }

    /**
     * Changes and saves every entry with that package. An unknown package changes nothing.
     */
    private void setLocked(String packageName, boolean locked) {
        for (AppLockItem item : apps) {
            if (item.getPackageName().equals(packageName)) {
                item.setLocked(locked);
                itemHelper.saveApp(item);
            }
        }
    }
}
