package com.b.a.a;

import android.util.Log;

/**
 * Stand-in for Answers (analytics service, called under its shrunk name; not served).
 * getInstance() is c(); log(event) is a(event), which writes the event to the log.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 c() {
        return INSTANCE;
    }

    public void a(Event<?> event) {
        Log.i("Answers", event.getClass().getSimpleName() + " " + event.attributes);
    }
}
