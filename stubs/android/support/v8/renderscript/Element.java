package android.support.v8.renderscript;

/** Stand-in for RenderScript's Element (not served): U8_4, the only element the code uses (ARGB pixels). */
public class Element {
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
