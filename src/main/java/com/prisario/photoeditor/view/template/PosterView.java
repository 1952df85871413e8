package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo editor's poster: the picture fills the view (centre crop) and a template's frame
 * picture, if any, lies over it at the view's size.
 */
public class PosterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Bitmap frameBitmap;

    public PosterView(Context context) {
        super(context);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture, and the frame picture over it (null: none). */
    public void setBitmaps(Bitmap bitmap, Bitmap frameBitmap) {
        this.bitmap = bitmap;
        this.frameBitmap = frameBitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPoster(canvas, getWidth(), getHeight());
    }

    private void drawPoster(Canvas canvas, int width, int height) {
        if (bitmap != null && width > 0 && height > 0) {
            float fill = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(fill, fill);
            matrix.postTranslate((width - bitmap.getWidth() * fill) / 2f, (height - bitmap.getHeight() * fill) / 2f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, width, height), paint);
        }
    }

    /**
     * The poster drawn at width x height; scale is the export size over the view's size, which
     * the drawing to that size already takes in.
     */
    public Bitmap createBitmap(float scale, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawPoster(new Canvas(result), width, height);
        return result;
    }
}
