package tool;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

import com.welmerix.draw.StrokeConfig;

import pen.Pen;

/**
 * A colour pen that repeats a filled shape, as large as the stroke, along the stroke.
 */
public abstract class StampTool extends Pen {

    public StampTool(Context context) {
        super(context);
    }

    /**
     * The shape centred on (0, 0), size wide.
     */
    public abstract Path createStamp(float size);

    @Override
    public Paint preparePaint(StrokeConfig config, float scale, int width, int height) {
        super.preparePaint(config, scale, width, height);
        float size = Math.max(1f, paint.getStrokeWidth());
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(new PathDashPathEffect(createStamp(size), size * 1.2f, 0, PathDashPathEffect.Style.ROTATE));
        return paint;
    }
}
