package com.telvero.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telvero.utils.AppSettings;

/**
 * Starts LockScreenService when the screen goes off, while the lock screen is enabled
 * (AppSettings.setLockScreenEnabled turns it on and off). Registered at app start.
 */
public class LockScreenStarter extends BroadcastReceiver {

    public static void register(Context context) {
        // Registered on the application context so it lives with the process, not an activity.
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime.
        context.getApplicationContext().registerReceiver(new LockScreenStarter(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The setting is read on every broadcast, so turning it on or off takes effect at the next
        // screen off without registering again.
        if (AppSettings.getInstance(context).isLockScreenEnabled())
            context.startService(new Intent(context, LockScreenService.class));
    }
}
