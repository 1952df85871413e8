/*
 * Draws a gray 270-degree arc that keeps turning for as long as the drawable is started. The arc's
 * angle comes from the uptime elapsed since start, so one turn takes a second whatever the frame
 * rate. Each draw invalidates the drawable again to request the next frame, and stop ends that
 * loop.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A spinning arc in the middle of its bounds while it runs (a cell's picture is loading); stopped,
 * it draws nothing.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    /** One turn takes this long. */
    private static final long TURN_MILLIS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean running;
    private long startTime;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            // The start time is set only when a stopped drawable starts, so calling start again
            // while it runs does not reset the angle.
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            // Invalidating here makes the next draw return early, which clears the arc from the
            // screen.
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!running) {
            return;
        }
        Rect bounds = getBounds();
        // Scales with the shorter side of the bounds. For 200x100 bounds the radius is 10, the
        // stroke is 2.5 and the arc sits in a centred 20-pixel square.
        float radius = Math.min(bounds.width(), bounds.height()) / 10f;
        paint.setStrokeWidth(radius / 4f);
        arcRect.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        // For example, 2250 ms elapsed gives 250 ms into the turn, which is 90 degrees.
        float angle = (SystemClock.uptimeMillis() - startTime) % TURN_MILLIS * 360f / TURN_MILLIS;
        canvas.drawArc(arcRect, angle, 270f, false, paint);
        // Requests the next frame. Once running is false, draw returns before this line and the
        // loop stops.
        invalidateSelf();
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
