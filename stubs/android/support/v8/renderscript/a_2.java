package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Stand-in for RenderScript's Allocation (not served): the ARGB pixels of a bitmap.
 * createFromBitmap is a()/b(), copyTo is a(Bitmap); a_3 is MipmapControl.
 */
public class a_2 {
    public enum a_3 {
        MIPMAP_NONE
    }

    final int width;
    final int height;
    final int[] pixels;

    private a_2(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public static a_2 a(RenderScript rs, Bitmap bitmap, a_3 mipmap, int usage) {
        return new a_2(bitmap);
    }

    public static a_2 b(RenderScript rs, Bitmap bitmap) {
        return new a_2(bitmap);
    }

    public void a(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
