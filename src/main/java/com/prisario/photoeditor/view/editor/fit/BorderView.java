package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import util.BitmapSaver;

/**
 * The frame editor's preview: the photo in a downloaded border (its frame and mask images), which
 * can be flipped over the photo. It is stretched over the view, which its parent sizes to the
 * frame's aspect ratio.
 */
public class BorderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private Bitmap photo;
    private Bitmap frame;
    private Bitmap mask;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /** The picture shown, built again after a change. */
    private Bitmap preview;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new photo and border, not flipped. */
    public void setBitmaps(Bitmap photo, Bitmap frame, Bitmap mask) {
        this.photo = photo;
        this.frame = frame;
        this.mask = mask;
        flipHorizontal = false;
        flipVertical = false;
        refresh();
    }

    public void verticalFlip() {
        flipVertical = !flipVertical;
        refresh();
    }

    public void horizontalFlip() {
        flipHorizontal = !flipHorizontal;
        refresh();
    }

    private void refresh() {
        preview = null;
        invalidate();
    }

    /** The photo in the border as it is flipped now, at the border's own size. */
    public Bitmap createBitmap() {
        return BitmapSaver.combine(photo, flip(frame), flip(mask));
    }

    private Bitmap flip(Bitmap bitmap) {
        if (bitmap == null || (!flipHorizontal && !flipVertical)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo == null) {
            return;
        }
        if (preview == null) {
            preview = createBitmap();
        }
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(preview, null, bounds, paint);
    }
}
