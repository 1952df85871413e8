/*
 * Builds one small two-by-two tile in the constructor and tiles it through a BitmapShader, so each
 * draw is a single rect fill. The two style flags are read only in onDraw, and each setter
 * repaints.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose background shows where its content is transparent: a grey and white checkerboard,
 * or plain black in the black style, or nothing when the background is hidden.
 */
public class AlphaFrameLayout extends FrameLayout {
    private final Paint checkerPaint = new Paint();
    private boolean blackStyle;
    private boolean hideBackground;

    public AlphaFrameLayout(Context context) {
        this(context, null);
    }

    public AlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this is cleared, and the background would never appear.
        setWillNotDraw(false);
        // One square is 8 dp, rounded and at least 1 px; at density 2.75 that is 22 px, giving a
        // 44 px tile.
        int cell = Math.max(1, Math.round(8 * getResources().getDisplayMetrics().density));
        // White tile with grey top-left and bottom-right squares; repeated in both directions this
        // forms the checkerboard.
        Bitmap tile = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(tile);
        Paint grey = new Paint();
        grey.setColor(0xFFD8D8D8);
        canvas.drawRect(0, 0, cell, cell, grey);
        canvas.drawRect(cell, cell, cell * 2, cell * 2, grey);
        checkerPaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void setHideBackground(boolean hideBackground) {
        this.hideBackground = hideBackground;
        invalidate();
    }

    /** Turns between the checkerboard and black. */
    public void switchBackground() {
        setBlackStyle(!blackStyle);
    }

    public boolean isBlackStyle() {
        return blackStyle;
    }

    public void setBlackStyle(boolean blackStyle) {
        this.blackStyle = blackStyle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted here, before the children are drawn, so the content sits on
        // top of it.
        if (!hideBackground) {
            if (blackStyle) {
                canvas.drawColor(Color.BLACK);
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), checkerPaint);
            }
        }
        super.onDraw(canvas);
    }
}
