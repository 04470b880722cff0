package android.support.v8.renderscript;

/** Stand-in for RenderScript's Element (not served): g() is U8_4, the only element the code uses (ARGB pixels). */
public class c_2 {
    public static c_2 g(RenderScript rs) {
        return new c_2();
    }
}
