/*
 * Paper texture for TextureFilter, built from per-pixel random levels into a 256 x 256 bitmap.
 */
package adjustfilter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

/**
 * An old-paper texture: warm grey with speckles, the same pattern every time.
 */
public class TextureOverlayFilter extends TextureFilter {
    private static final int SIZE = 256;

    public TextureOverlayFilter(Context context) {
        super(createTexture());
    }

    private static Bitmap createTexture() {
        int[] pixels = new int[SIZE * SIZE];
        // The fixed seed repeats the same speckles each time.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // The level is 170 to 229, and green and blue are lowered by 12 and 35. Example: level
            // 200 gives 0xFFC8BCA5.
            int level = 170 + random.nextInt(60);
            pixels[i] = 0xFF000000 | level << 16 | (level - 12) << 8 | (level - 35);
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
