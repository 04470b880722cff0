package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's ScriptIntrinsicBlur (not served). It blurs with two box passes
 * in each direction, which comes close to the intrinsic's gaussian.
 */
public class ScriptIntrinsicBlur {
    private int radius = 5;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        // The half-width is radius/2 rounded, at least 1 (10 → 5). This stub takes any radius,
        // where RenderScript rejects one outside (0, 25].
        this.radius = Math.max(1, Math.round(radius / 2));
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        int[] pixels = input.pixels.clone();
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, input.width, input.height, 1, input.width);
            pixels = boxBlur(pixels, input.height, input.width, input.width, 1);
        }
        System.arraycopy(pixels, 0, output.pixels, 0, pixels.length);
    }

    // Averages each pixel with its neighbours within radius along one direction (step), for each line
    private int[] boxBlur(int[] source, int length, int lines, int step, int lineStep) {
        int[] result = new int[source.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int color = source[start + j * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                result[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
        return result;
    }
}
