package pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.welmerix.draw.StrokeConfig;

/**
 * A pen of com.welmerix.draw.DrawView: a round stroke in the configured colour. The view builds
 * each stroke as a path in the coordinates of its drawing layer and hands it to the pen, which
 * paints it on the layer (or on the screen while the finger is still moving).
 */
public abstract class Pen {

    public final Context context;
    public final Paint paint = new Paint();

    public Pen(Context context) {
        this.context = context;
    }

    /**
     * Paints path on canvas. scale is layer pixels per view pixel (the configured sizes are view
     * pixels); width and height are the drawing layer's size.
     */
    public void drawStroke(Canvas canvas, Path path, StrokeConfig config, float scale, int width, int height) {
        canvas.drawPath(path, preparePaint(config, scale, width, height));
    }

    /**
     * Every pen but the eraser takes its size from the pen size percent, which the size bar sets
     * for them.
     */
    public float getStrokeWidth(StrokeConfig config) {
        return config.getPenSize();
    }

    /**
     * The configured colour, with the alpha percent applied on top of the colour's own alpha.
     */
    public Paint preparePaint(StrokeConfig config, float scale, int width, int height) {
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(getStrokeWidth(config) * scale);
        paint.setColor(config.getColor());
        paint.setAlpha(paint.getAlpha() * config.getAlpha() / 100);
        return paint;
    }
}
