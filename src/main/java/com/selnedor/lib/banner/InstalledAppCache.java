/*
 * Holds a process-wide, static snapshot of installed apps, filled in the background by a
 * LoadAppsTask, and answers whether a package is installed. init creates the task message and
 * starts the load. On success the callback replaces the app list and adds each app to appMap under
 * its package name with dots turned into underscores; on success or failure it clears the loading
 * flag. Lookups read appMap, so before a load finishes they report every package as not installed,
 * and filterNotInstalled keeps every item.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.util.Pair;

import com.selnedor.lib.Logger;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.TaskMessage;
import com.selnedor.lib.util.LoadAppsTask;
import com.selnedor.lib.util.TaskCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class InstalledAppCache {
    private static List<AppInfo> apps = new LinkedList<AppInfo>();
    /**
     * Keys use underscores in place of dots, and entries are only ever added or overwritten, never
     * removed.
     */
    public static HashMap<String, AppInfo> appMap = new HashMap<>();

    private static LoadAppsTask loadTask;
    private static TaskMessage loadMessage;
    public static boolean loading = false;

    public static void init(final Context context) {
        //------ Start load apps task ------
        loadMessage = new TaskMessage(0, false);
        startLoadAppsTask(context);
    }

    private static void cancelLoadTask() {
        if (loadTask != null)
            loadTask.cancel(false);
    }

    private static void startLoadAppsTask(final Context context) {
        // The loading flag turns a second start into a no-op while a load is running.
        if (loading) return;
        cancelLoadTask();
        loading = true;
        Logger.logDebug("SSAService startLoadAppsTask()");
        loadTask = new LoadAppsTask(context, new TaskCallback() {
            @Override
            public void onResult(int taskId, Object value) {
                // The result is cast without a check to a list of AppInfo.
                onAppsLoaded(taskId, (List<AppInfo>) value);
            }

            @Override
            public void onFailure(int taskId, Throwable error) {
                Logger.logDebug("SSAService LoadApps onTaskFailure()");
                loading = false;
            }

            @Override
            public void onProgress(int taskId, Object value) {
                onPairReady(taskId, (Pair<Integer, Integer>) value);
            }

            // Progress pairs are received but nothing is done with them.
            public void onPairReady(int taskId, Pair<Integer, Integer> pair) {

            }

            public void onAppsLoaded(int taskId, final List<AppInfo> list) {
                loading = false;
                // A fresh list is built, so a list that getApps returned earlier keeps its old
                // contents.
                apps = new LinkedList<>();
                apps.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    // For example, com.example.app is stored under com_example_app, the form
                    // hasAppPackage converts names to before it looks them up.
                    appMap.put(list.get(i).packageName.replace(".","_"), list.get(i));
                }
                Logger.logDebug("SSAService LoadApps onTaskSuccess()");
            }
        });
        loadTask.start(loadMessage);
    }

    public static List<AppInfo> getApps() {
        return apps;
    }

    /**
     * The key is looked up unchanged, so only names already in the underscored form can match.
     */
    public static boolean hasApp(String packageName) {
        if (appMap == null) return false;
        return appMap.containsKey(packageName);
    }

    public static boolean hasAppPackage(String packageName) {
        // A null or empty name counts as not installed.
        if (appMap == null || packageName == null || packageName.length() == 0)
           return false;
        packageName = packageName.replace(".","_");
        return appMap.containsKey(packageName);
    }

    public static List<AppItem> filterNotInstalled(List<AppItem> list) {
        List<AppItem> out = new LinkedList<>();
        if (list == null || list.size() == 0) return out;

        for (int i = 0; i < list.size(); i++) {
            // Items whose package name is missing from appMap are kept, in their original order.
            if (hasAppPackage(list.get(i).getPackageName()) == false) {
                out.add(list.get(i));
            }
        }
        return out;
    }
}
