/*
 * Overlays a resource item with its download mark, drawn in onDraw from the state, the progress
 * and the showDefaultState flag. One shared Paint is used, and its style, width and colour are
 * reset before each shape. Setters store a value and call invalidate; setState skips the redraw
 * when the state is unchanged. A state other than the four constants draws nothing.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download mark of a resource item. State 0: not downloaded, shown as a small arrow badge in the
 * corner only when the default state is shown; 1: waiting, an empty ring over a dimmed item; 2:
 * downloading, the ring filled by the progress (0 to 1); 3: downloaded, nothing.
 */
public class DownloadProgressView extends View {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Cached once so that stroke widths and badge sizes are given in dp.
     */
    private final float density;
    private int state = STATE_DEFAULT;
    private float progress;
    private boolean showDefaultState;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // Round caps give the partial progress arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setShowDefaultState(boolean showDefaultState) {
        this.showDefaultState = showDefaultState;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_DEFAULT) {
            if (showDefaultState) {
                drawBadge(canvas);
            }
            return;
        }
        if (state != STATE_WAITING && state != STATE_DOWNLOADING) {
            return;
        }
        // Dims the whole item behind the ring in both the waiting and the downloading state.
        canvas.drawColor(0x66000000);
        // The ring is centered, with a radius of one fifth of the shorter side: a 100 by 80 view
        // gets 16 px and a rect from 34,24 to 66,56.
        float radius = Math.min(getWidth(), getHeight()) / 5f;
        rect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.5f * density);
        paint.setColor(0x66FFFFFF);
        canvas.drawOval(rect, paint);
        // Zero progress draws no arc. The sweep starts at the top (270 degrees) and runs
        // clockwise, so 0.25 draws 90 degrees from top to right; values above 1 are capped at a
        // full ring.
        if (state == STATE_DOWNLOADING && progress > 0) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawArc(rect, 270, 360 * Math.min(1f, progress), false, paint);
        }
    }

    private void drawBadge(Canvas canvas) {
        // A 7 dp circle inset 2 dp from the bottom right corner; a vertical stroke and two
        // diagonals meeting at its lower end form a down arrow.
        float r = 7 * density;
        float cx = getWidth() - r - 2 * density;
        float cy = getHeight() - r - 2 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(0xFFFFFFFF);
        float d = r / 2f;
        canvas.drawLine(cx, cy - d, cx, cy + d, paint);
        canvas.drawLine(cx - d, cy, cx, cy + d, paint);
        canvas.drawLine(cx + d, cy, cx, cy + d, paint);
    }
}
