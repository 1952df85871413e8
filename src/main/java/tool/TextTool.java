/*
 * Turns the parent pen's stroke into a dashed line whose dashes scale with its width.
 */
package tool;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.welmerix.draw.StrokeConfig;

import pen.Pen;

/**
 * A dashed line.
 */
public class TextTool extends Pen {

    public TextTool(Context context) {
        super(context);
    }

    @Override
    public Paint preparePaint(StrokeConfig config, float scale, int width, int height) {
        super.preparePaint(config, scale, width, height);
        float size = paint.getStrokeWidth();
        paint.setStrokeCap(Paint.Cap.BUTT);
        // Dashes are twice the width and gaps 1.5 times it, so width 4 gives 8 on and 6 off.
        paint.setPathEffect(new DashPathEffect(new float[]{size * 2, size * 1.5f}, 0));
        return paint;
    }
}
