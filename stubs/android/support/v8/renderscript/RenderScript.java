package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support library's RenderScript (not served): create and destroy.
 * The blur runs on the CPU (see ScriptIntrinsicBlur).
 */
public class RenderScript {
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
