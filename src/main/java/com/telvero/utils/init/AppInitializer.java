package com.telvero.utils.init;

import android.content.Context;

import com.telvero.activity.LockScreenStarter;
import com.telvero.utils.AppSettings;

/**
 * Opens the app's settings at start, so that code without a context can reach them (AppSettings.getInstance(null)),
 * and registers the lock screen's starter.
 */
public class AppInitializer {

    public static void init(Context context) {
        // Only this first call needs a real context, so it must run before any getInstance(null).
        AppSettings.getInstance(context);
        LockScreenStarter.register(context);
    }
}
