package pen;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.welmerix.draw.StrokeConfig;

/**
 * Clears the drawing layer under the stroke, so the picture below shows again. Its size comes
 * from the size percent.
 */
public class EraserPen extends Pen {

    public EraserPen(Context context) {
        super(context);
    }

    @Override
    public float getStrokeWidth(StrokeConfig config) {
        return config.getSize();
    }

    @Override
    public Paint preparePaint(StrokeConfig config, float scale, int width, int height) {
        super.preparePaint(config, scale, width, height);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }
}
