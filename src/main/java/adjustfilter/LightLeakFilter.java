/*
 * Light-leak texture for TextureFilter, drawn once per instance into a 256 x 256 bitmap that the
 * dissolve blend lays over the photo.
 */
package adjustfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A warm light leak: orange light falling in from the top left corner.
 */
public class LightLeakFilter extends TextureFilter {
    private static final int SIZE = 256;

    public LightLeakFilter(Context context) {
        super(createTexture());
    }

    private static Bitmap createTexture() {
        Bitmap texture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The gradient runs diagonally from the top-left corner to the bottom-right through three
        // opaque colour stops. With null positions, the stops are evenly spaced.
        paint.setShader(new LinearGradient(0, 0, SIZE, SIZE,
                new int[]{0xFFFFA030, 0xFFFF5A1E, 0xFF40100A}, null, Shader.TileMode.CLAMP));
        new Canvas(texture).drawRect(0, 0, SIZE, SIZE, paint);
        return texture;
    }
}
