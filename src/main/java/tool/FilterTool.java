/*
 * Blurs the edges of each stroke by half the stroke's width.
 */
package tool;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.welmerix.draw.StrokeConfig;

import pen.Pen;

/**
 * A glowing stroke: the colour fades out at the edges.
 */
public class FilterTool extends Pen {

    public FilterTool(Context context) {
        super(context);
    }

    @Override
    public Paint preparePaint(StrokeConfig config, float scale, int width, int height) {
        super.preparePaint(config, scale, width, height);
        // This must come after super, which sets the stroke width; the radius is half that width
        // but at least 1, so width 10 blurs by 5 and width 1 blurs by 1.
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1f, paint.getStrokeWidth() / 2), BlurMaskFilter.Blur.NORMAL));
        return paint;
    }
}
