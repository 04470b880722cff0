package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support library's RenderScript (not served), under the names the code
 * calls: create is a(), destroy is h(). The blur runs on the CPU (see k).
 */
public class RenderScript {
    public static RenderScript a(Context context) {
        return new RenderScript();
    }

    public void h() {
    }
}
