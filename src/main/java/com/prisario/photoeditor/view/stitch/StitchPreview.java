/*
 * Shows the stitch strip scaled to fill the view across its width (stacked) or height (side by
 * side) and scrolled along its length. show copies the photo list and resets the scroll, then
 * relayout has StitchStrip.layout write each photo's preview rect and return the strip's length.
 * onSizeChanged lays out again, since the layout depends on the view's size. onDraw shifts the
 * canvas by the centring offset or the scroll, and touch moves change the scroll within the bounds
 * StitchStrip.clampScroll sets.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen preview of the stitch: the strip drawn across the whole screen (stacked photos
 * as wide as it, side by side ones as tall), on a dark ground, scrolled by dragging. It takes
 * every touch while shown.
 */
public class StitchPreview extends View {
    private final List<StitchPhoto> photos = new ArrayList<>();
    private int orientation = 1;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private int stripLength;
    /**
     * Distance scrolled from the strip's start; clampScroll holds it between 0 and stripLength
     * minus the view's length, so it stays 0 when the strip fits.
     */
    private float scroll;
    private float lastX;
    private float lastY;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();

    public StitchPreview(Context context) {
        this(context, null);
    }

    public StitchPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Shows these photos as the strip with this orientation and border, from its start. */
    public void show(List<StitchPhoto> photos, int orientation, int borderColor, int borderWidth) {
        this.photos.clear();
        // The photos themselves are shared with the caller; preview layout writes only their
        // preview rects, leaving the show rects untouched.
        this.photos.addAll(photos);
        this.orientation = orientation;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        scroll = 0;
        relayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    private void relayout() {
        // Before the first measure the size is 0, so every photo gets length 0; onSizeChanged lays
        // out again once the size is known.
        stripLength = StitchStrip.layout(photos, true, orientation, orientation == 1 ? getWidth() : getHeight(), borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // A strip shorter than the screen is centred on it.
        int viewLength = orientation == 1 ? getHeight() : getWidth();
        // Example: view 1000, strip 600 gives an offset of 200; a longer strip moves back by the
        // scroll.
        float offset = stripLength < viewLength ? (viewLength - stripLength) / 2f : -scroll;
        if (orientation == 1) {
            canvas.translate(0, offset);
        } else {
            canvas.translate(offset, 0);
        }
        if (borderWidth > 0 && borderColor != Color.TRANSPARENT) {
            borderPaint.setColor(borderColor);
            // One rect behind the whole strip; the photos cover it except the border gaps.
            canvas.drawRect(0, 0, orientation == 1 ? getWidth() : stripLength, orientation == 1 ? stripLength : getHeight(), borderPaint);
        }
        for (StitchPhoto photo : photos) {
            Bitmap bitmap = photo.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, photo.getPreviewShowRect(), bitmapPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float by = orientation == 1 ? lastY - event.getY() : lastX - event.getX();
            scroll = StitchStrip.clampScroll(scroll + by, stripLength, orientation == 1 ? getHeight() : getWidth());
            invalidate();
        }
        // When the first pointer lifts, the next event reports the remaining pointer at index 0,
        // so its position is stored now to keep the drag from jumping.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }
}
