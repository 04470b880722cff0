package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (crash reporting service; not served).
 * logException writes the throwable to the log instead of sending it.
 */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
