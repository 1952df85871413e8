package imaging;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU: three box blur passes per axis, which come close to a Gaussian blur
 * of the same radius. Each pass costs the same whatever the radius.
 */
public final class BitmapBlurUtil {

    private static final int PASSES = 3;

    private BitmapBlurUtil() {
    }

    /**
     * Returns a new blurred ARGB_8888 copy of bitmap; the given bitmap is left as it is. A radius
     * below 1 returns the given bitmap itself.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            // Each pass reads one array and writes the other, transposed, so the second call
            // blurs what were the columns.
            boxBlur(pixels, buffer, width, height, radius);
            boxBlur(buffer, pixels, height, width, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs each row of in (w x h) with a running sum over 2 * radius + 1 pixels, edges repeated,
     * and writes the result transposed into out (h x w).
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int window = 2 * radius + 1;
        int last = w - 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(last, Math.max(i, 0))];
                sa += p >>> 24;
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
                int add = in[row + Math.min(last, x + radius + 1)];
                int remove = in[row + Math.max(0, x - radius)];
                sa += (add >>> 24) - (remove >>> 24);
                sr += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                sg += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                sb += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }
}
