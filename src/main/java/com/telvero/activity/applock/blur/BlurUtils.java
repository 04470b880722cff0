package com.telvero.activity.applock.blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU: a box blur of the given radius, run along the rows and then the columns.
 */
public class BlurUtils {

    public static Bitmap applyBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // Blurs in place only when reuse is allowed and the source is mutable; otherwise a mutable
        // ARGB_8888 copy is blurred and returned.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, w, h, 1, w, radius);
        blurLines(pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each pixel with the radius pixels on both sides along its line (edges repeat)
    private static void blurLines(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, line[Math.max(0, Math.min(length - 1, i))], 1);
            }
            // The window always holds 2*radius+1 samples, with the edge pixels counted again, so
            // each channel divides by the same count.
            int count = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = (sum[0] / count) << 24 | (sum[1] / count) << 16 | (sum[2] / count) << 8 | sum[3] / count;
                // Slides the window one pixel: the next sample comes in and the oldest goes out,
                // both clamped to the line.
                add(sum, line[Math.min(length - 1, i + radius + 1)], 1);
                add(sum, line[Math.max(0, i - radius)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
