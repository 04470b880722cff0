/*
 * Watches the foreground app and reports once when a given package is no longer in front. Polling
 * starts in the constructor and runs every 200 ms on a Handler tied to the creating thread's
 * looper. When the foreground package differs from the target, the runnable sends message 1 to the
 * caller's handler and does not reschedule itself, so each instance reports at most once.
 */
package com.telvero.activity.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.selnedor.lib.Logger;

import java.util.Iterator;

public class ForegroundAppWatcher {
    Context context;
    ActivityManager activityManager;
    /**
     * Uses the looper of the thread that constructs the watcher, so that thread must have a
     * looper.
     */
    Handler pollHandler = new Handler();
    Handler resultHandler;
    String targetPackage;
    // Sends message 1 once the target package leaves the foreground, otherwise polls again
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if(!getForegroundPackage().equals(targetPackage)) {
                resultHandler.sendEmptyMessage(1);
            } else {
                pollHandler.postDelayed(pollRunnable, 200);
            }
        }
    };
    /**
     * Polling begins immediately, and the first check runs 200 ms after construction.
     */
    public ForegroundAppWatcher(Context context, String targetPackage, Handler resultHandler) {
        this.context = context;
        activityManager =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        this.targetPackage = targetPackage;
        this.resultHandler = resultHandler;
        startPolling();
    }

    private void startPolling() {
        pollHandler.postDelayed(pollRunnable, 200);
    }

    /**
     * Below Lollipop, reads the package of the top task. From Lollipop on, returns the package of
     * the first foreground process that lists exactly one package. If nothing matches or a call
     * throws, it returns "", which never equals a real package name, so the watcher then reports
     * that the target has left.
     */
    private String getForegroundPackage() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } else {
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    // A foreground process listing several packages is skipped, so the loop can
                    // finish without a match.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.pkgList.length == 1) return appProcess.pkgList[0];
                }
            }
        }catch(Exception e){
            Logger.reportException(e);
        }

        return "";
    }

}
