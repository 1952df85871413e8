package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageFrameView;

import bitmaputil.ViewBitmapUtils;

/**
 * The frame tool's preview: the picture stretched over the view (the frame tool sizes the view to
 * the picture's shape) with the collage frame drawn over it.
 */
public class FrameView extends CollageFrameView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect viewRect = new Rect();
    private Bitmap bitmap;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** The picture and its frame as they stand on screen, for the colour picker to sample. */
    public Bitmap createColorPickerBitmap() {
        return ViewBitmapUtils.captureView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            viewRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, viewRect, bitmapPaint);
        }
        super.onDraw(canvas);
    }
}
