package com.telvero.internal.widget;

import android.content.Context;

import com.selnedor.lib.Logger;

public class ResourceGuard {
    // Called when loading the pattern cells takes a second or more
    public static void onSlowLoad(Context context) {
        // Only logs a warning with the package name; nothing else changes.
        Logger.logWarning("Slow pattern load in " + context.getPackageName());
    }
}
