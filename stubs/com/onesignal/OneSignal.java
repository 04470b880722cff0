package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OneSignal (push service; not reachable here). startInit(ctx).init() is
 * called as a(ctx).a(); it only logs that push would start.
 */
public class OneSignal {
    private final Context context;

    private OneSignal(Context context) {
        this.context = context;
    }

    public static OneSignal a(Context context) {
        return new OneSignal(context);
    }

    public void a() {
        Log.i("OneSignal", "init " + context.getPackageName());
    }
}
