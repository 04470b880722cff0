package com.b.a;

import android.util.Log;

/**
 * Stand-in for Crashlytics (crash reporting service, called under its shrunk name; not served).
 * logException writes the throwable to the log instead of sending it.
 */
public class a_2 {
    public static void a(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
