/*
 * Draws the shop's download button entirely in onDraw from its state, progress and colours, with
 * no drawables. Each setter stores a value and calls invalidate so the next frame shows it.
 * setProgress also chooses the state, so code driving a download only needs to pass progress
 * values.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.collagemakeart.R;

/**
 * Download button of the shop. State 0 shows "Download", 1 fills the button by the progress (0
 * to 100) and shows the percentage, 2 shows "Use".
 */
public class ButtonProgressView extends View {
    public static final int STATE_DOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_USE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state = STATE_DOWNLOAD;
    private float progress;
    /**
     * Background and text colours used outside state 2; in state 2 the progress colour fills the
     * whole button.
     */
    private int defaultBackgroundColor = 0x0D000000;
    private int defaultTextColor = Color.BLACK;
    private int progressColor = 0xFF3F88FF;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, so the label follows the user's font size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * A progress shows the download running; a full bar (100) means it is done, and the button
     * offers "Use", as the shop's details page expects when its download ends.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Any value below 100, including 0 or a negative one, switches to downloading; 100 or more
        // switches to Use.
        state = progress >= 100 ? STATE_USE : STATE_DOWNLOADING;
        invalidate();
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
        invalidate();
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully rounded ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(state == STATE_USE ? progressColor : defaultBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        String text;
        if (state == STATE_DOWNLOADING) {
            // Clamped to the range 0 to 1 for the clip. For example, progress 37.6 on a 200 px
            // wide button clips the fill at 75.2 px, and the label reads 37% because the int cast
            // truncates.
            float fraction = Math.max(0f, Math.min(100f, progress)) / 100f;
            canvas.save();
            // Clipping a full rounded rectangle, instead of drawing a narrower one, keeps the left
            // end rounded at any width; save and restore stop the clip from reaching the text.
            canvas.clipRect(0, 0, getWidth() * fraction, getHeight());
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
            text = (int) progress + "%";
        } else {
            text = getContext().getString(state == STATE_USE ? R.string.widget_use : R.string.widget_download);
        }
        textPaint.setColor(state == STATE_USE ? Color.WHITE : defaultTextColor);
        // ascent is negative, so this baseline puts the middle of the glyphs at the view's
        // vertical center.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
