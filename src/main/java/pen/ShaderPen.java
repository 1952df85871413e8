package pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.welmerix.draw.StrokeConfig;

/**
 * Paints the stroke with a bitmap instead of a colour (the mosaic brush). In mode 0 (pixelate)
 * and mode 1 (blur) the bitmap is a reduced copy of the whole picture and is stretched over it,
 * mode 0 without filtering so its cells keep hard edges; in mode 2 the bitmap is a texture tiled
 * at its own size on screen. Without a bitmap the pen paints nothing.
 */
public class ShaderPen extends Pen {

    public int shaderMode;
    public Bitmap shaderBitmap;

    public ShaderPen(Context context) {
        super(context);
    }

    public void setShaderMode(int shaderMode) {
        this.shaderMode = shaderMode;
    }

    public void setShaderBitmap(Bitmap shaderBitmap) {
        this.shaderBitmap = shaderBitmap;
    }

    @Override
    public Paint preparePaint(StrokeConfig config, float scale, int width, int height) {
        super.preparePaint(config, scale, width, height);
        if (shaderBitmap == null) {
            paint.setColor(Color.TRANSPARENT);
            return paint;
        }
        paint.setColor(Color.BLACK);
        paint.setAlpha(255 * config.getAlpha() / 100);
        Matrix matrix = new Matrix();
        BitmapShader shader;
        if (shaderMode == 2) {
            shader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            matrix.setScale(scale, scale);
        } else {
            shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            matrix.setScale((float) width / shaderBitmap.getWidth(), (float) height / shaderBitmap.getHeight());
            paint.setFilterBitmap(shaderMode == 1);
        }
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        return paint;
    }
}
