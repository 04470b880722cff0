package com.telvero.activity.applock.service;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.telvero.MyApplication;
import com.telvero.fragment.AppLockFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {

    /** Puts the app in front, as the usage stats report it (with a later wall-clock time), and returns what the service started. */
    public static Intent bringToFront(Context app, String packageName) throws InterruptedException {
        // Stamped with wall-clock time, as usage events are.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Sleeps so the next event gets a strictly later time than this one.
        Thread.sleep(2);
        // Runs two check intervals of posted time, so at least one poll sees the event.
        ShadowLooper.idleMainLooper(AppLockService.checkInterval * 2, TimeUnit.MILLISECONDS);
        // Null when the poll started nothing.
        return shadowOf((android.app.Application) app.getApplicationContext()).getNextStartedActivity();
    }

    @Test
    public void unlockedSessionLastsUntilAnotherAppIsInFront() throws Exception {
        MyApplication app = AppLockFragmentTest.firstStartWith("com.example.mail", "Mail");
        // Starts the service with no flags and start id 1.
        AppLockService service = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1).get();
        AppLockList apps = new AppLockList(app);
        apps.load();
        apps.lockApp("com.example.mail");
        // The lock was written by another list, so the service is told to reload its own.
        app.sendBroadcast(new Intent("LOCK_SERVICE_RESTART_LOCK_DB"));
        assertEquals("com.example.mail", bringToFront(app, "com.example.mail").getStringExtra("lock_package_name"));

        // "finish", as the unlock screen sends it, opens a session for the locked app.
        app.sendBroadcast(new Intent("finish"));
        // This app and the same app keep the session; only another app in front ends it, after
        // which the lock shows again.
        assertNull(bringToFront(app, app.getPackageName()));
        assertNull(bringToFront(app, "com.example.mail"));
        assertNull(bringToFront(app, "com.android.launcher"));
        assertEquals("com.example.mail", bringToFront(app, "com.example.mail").getStringExtra("lock_package_name"));

        app.sendBroadcast(new Intent("LOCK_SERVICE_STOP"));
        // The stop broadcast is handled on the main looper.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
