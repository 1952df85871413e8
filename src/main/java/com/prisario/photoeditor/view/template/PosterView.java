package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * The photo editor's poster: the picture fills the template's photo place (centre crop; the whole
 * view without a template) and the template's frame picture, if any, lies over it at the view's size.
 */
public class PosterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Bitmap frameBitmap;
    /** The photo's place as fractions of the poster. */
    private RectF place = new RectF(0, 0, 1, 1);

    public PosterView(Context context) {
        super(context);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture, and the template (null: none) with its frame picture over it. */
    public void setBitmaps(Bitmap bitmap, TemplateBean.Template template, Bitmap frameBitmap) {
        this.bitmap = bitmap;
        this.frameBitmap = frameBitmap;
        place = template == null ? new RectF(0, 0, 1, 1) : TemplateViewGroup.toRect(template.getLocation().get(0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPoster(canvas, getWidth(), getHeight());
    }

    private void drawPoster(Canvas canvas, int width, int height) {
        if (bitmap != null && width > 0 && height > 0) {
            RectF target = new RectF(place.left * width, place.top * height, place.right * width, place.bottom * height);
            float fill = Math.max(target.width() / bitmap.getWidth(), target.height() / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(fill, fill);
            matrix.postTranslate(target.centerX() - bitmap.getWidth() * fill / 2f, target.centerY() - bitmap.getHeight() * fill / 2f);
            canvas.save();
            canvas.clipRect(target);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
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
