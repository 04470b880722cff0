package c.a.a.a;

import android.content.Context;
import android.util.Log;

/** Stand-in for Fabric (the crash and analytics services' host, called under its shrunk name; not served): with() is a(). */
public class c_2 {
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "kit " + kit.getClass().getName());
        }
    }
}
