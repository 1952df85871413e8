/*
 * Fills a single path made of a rounded box and a triangle. The box starts arrowSize below the top
 * of the bounds, and the triangle fills that strip up to the top edge. Both sizes are
 * density-independent units turned into pixels when the drawable is built.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.R;

/**
 * The bubble behind the "save as sticker" tip of the cut-out screen: a rounded box in the accent
 * colour with a small arrow on its top edge, near the right end, pointing up at the button.
 */
public class StickerTipsBackground extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float radius;
    private final float arrowSize;

    public StickerTipsBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 this gives 18 px for the corners and 24 px for the arrow.
        radius = 6 * density;
        arrowSize = 8 * density;
        paint.setColor(ContextCompat.getColor(context, R.color.accent));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The top strip, arrowSize tall, is left free for the arrow.
        box.set(bounds.left, bounds.top + arrowSize, bounds.right, bounds.bottom);
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        // Keeps the arrow's base on the straight part of the top edge: it ends arrowSize before
        // the right corner and never starts left of the left corner. Example: width 300 with
        // radius 18 and arrow 24 gives tipX = max(42, 234) = 234, so the base runs from 210 to
        // 258.
        float tipX = Math.max(bounds.left + radius + arrowSize, bounds.right - radius - 2 * arrowSize);
        path.moveTo(tipX - arrowSize, box.top);
        path.lineTo(tipX, bounds.top);
        path.lineTo(tipX + arrowSize, box.top);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
