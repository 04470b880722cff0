package com.telvero.activity.applock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.telvero.activity.applock.TKUnlockAppLockPatternActivity;
import com.telvero.activity.applock.data.AppLockItem;

/**
 * The app lock's monitor: every checkInterval ms it reads the app in front from the usage stats, and when a
 * locked app comes to the front outside an unlocked session it shows the unlock screen for it.
 */
public class AppLockService extends Service {

    /**
     * Milliseconds between checks. Because it is static, a change takes effect from the next
     * scheduled check.
     */
    public static int checkInterval = 100;
    /**
     * Static, so the unlock screen and the service share it. It is cleared whenever a different
     * app comes to the front.
     */
    public static boolean sessionUnlocked = false;

    private Handler handler = new Handler();
    private AppLockList appLockList;
    private UsageStatsManager usageStats;
    // usage events are read from this time on
    private long lastTime;
    private String frontPackage = "";

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The new time comes in an extra named like the action itself. Without that extra,
            // lastTime stays as it is.
            if ("LOCK_SERVICE_LASTTIME".equals(action)) {
                lastTime = intent.getLongExtra(action, lastTime);
            } else if ("LOCK_SERVICE_STOP".equals(action)) {
                stopSelf();
            } else if ("LOCK_SERVICE_RESTART_LOCK_DB".equals(action)) {
                appLockList.load();
            } else {
                // "finish": the unlock screen took the right pattern
                sessionUnlocked = true;
            }
        }
    };

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkFrontApp();
            // Reschedules itself, so the checks continue until removeCallbacks runs.
            handler.postDelayed(this, checkInterval);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appLockList = new AppLockList(this);
        appLockList.load();
        usageStats = (UsageStatsManager) getSystemService("usagestats");
        lastTime = System.currentTimeMillis();
        IntentFilter filter = new IntentFilter("LOCK_SERVICE_LASTTIME");
        filter.addAction("LOCK_SERVICE_STOP");
        filter.addAction("LOCK_SERVICE_RESTART_LOCK_DB");
        filter.addAction("finish");
        // Only senders holding this permission reach the receiver.
        registerReceiver(receiver, filter, "com.telvero.permission.APP_LOCK", null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the task first keeps repeated start commands from running several check loops.
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, checkInterval);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // A new app in front ends the unlocked session; a locked one then gets the unlock screen
    private void checkFrontApp() {
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(lastTime, now);
        // The next query starts where this one ended, so each period is read once.
        lastTime = now;
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Only the last move to the front in this period counts.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        // If nothing came to the front, or this app itself did, the tracked app and the session
        // stay unchanged.
        if (front == null || front.equals(getPackageName())) {
            return;
        }
        if (!front.equals(frontPackage)) {
            frontPackage = front;
            sessionUnlocked = false;
        }
        for (AppLockItem item : appLockList.getApps()) {
            // This runs only on a check that saw the locked app come to the front while the
            // session is still locked.
            if (item.getPackageName().equals(front) && item.isLocked() && !sessionUnlocked) {
                Intent intent = new Intent(this, TKUnlockAppLockPatternActivity.class);
                intent.putExtra("lock_package_name", front);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
