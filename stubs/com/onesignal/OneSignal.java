package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OneSignal (push service; not reachable here): startInit(ctx).init()
 * only logs that push would start.
 */
public class OneSignal {
    private final Context context;

    private OneSignal(Context context) {
        this.context = context;
    }

    public static OneSignal startInit(Context context) {
        return new OneSignal(context);
    }

    public void init() {
        Log.i("OneSignal", "init " + context.getPackageName());
    }
}
