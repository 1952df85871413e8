package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.view.collage.CollageBgView;
import com.prisario.photoeditor.view.collage.CollageFrameView;

import config.MultiFitConfigure;

/**
 * One multi-fit picture: the background of the configure (or the photo's own blurred copy, see
 * setBgBitmap) fills the view, the photo is fitted into the middle at the configure's scale with
 * its shadow and border, and the frame lies over all.
 */
public class MultiFitView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF photoRect = new RectF();
    private final CollageFrameView frameView;
    private MultiFitConfigure configure;
    private Bitmap bgBitmap;
    private Bitmap imageBitmap;

    public MultiFitView(Context context) {
        this(context, null);
    }

    public MultiFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new CollageFrameView(context);
    }

    public void setMultiFitConfigure(MultiFitConfigure configure) {
        this.configure = configure;
    }

    /** The photo's own blurred copy drawn as the background; null draws the configure's. */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /**
     * The picture of one photo at size x size, as a cell shows it: the saver's picture. With each
     * photo blurred under itself, the photo's blurred copy is the background.
     */
    public static Bitmap createPicture(Context context, MultiFitConfigure configure, Bitmap image, int size) {
        MultiFitView view = new MultiFitView(context);
        view.setMultiFitConfigure(configure);
        view.setBgBitmap(configure.isNoBackground() ? null : MultiFitConfigure.blur(image, configure.getBlurLevel()));
        view.setImageBitmap(image);
        view.refreshView();
        view.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void refreshView() {
        if (configure != null && configure.getFrame() != frameView.getFrame()) {
            frameView.setFrame(configure.getFrame());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (configure == null || width == 0 || height == 0) {
            return;
        }
        CollageBgView.drawBg(canvas, bgBitmap != null ? bgBitmap : configure.getBgValue(), width, height, paint, matrix);
        if (imageBitmap != null) {
            drawPhoto(canvas, width, height);
        }
        if (configure.getFrame() != null) {
            frameView.layout(0, 0, width, height);
            frameView.draw(canvas);
        }
    }

    /**
     * The photo with its border fits into the scaled middle of the view; the border width is in
     * thousandths of the view's short side.
     */
    private void drawPhoto(Canvas canvas, int width, int height) {
        float border = Math.min(width, height) * configure.getBorderWidth() / 1000f;
        float boxWidth = width * configure.getScale() - 2 * border;
        float boxHeight = height * configure.getScale() - 2 * border;
        if (boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        float scale = Math.min(boxWidth / imageBitmap.getWidth(), boxHeight / imageBitmap.getHeight());
        float photoWidth = imageBitmap.getWidth() * scale;
        float photoHeight = imageBitmap.getHeight() * scale;
        photoRect.set((width - photoWidth) / 2f, (height - photoHeight) / 2f,
                (width + photoWidth) / 2f, (height + photoHeight) / 2f);
        photoRect.inset(-border, -border);
        paint.setShader(null);
        if (configure.getShadowOpacity() > 0) {
            // The shadow is offset down and right by its distance, in thousandths of the short side.
            float distance = Math.min(width, height) * configure.getShadowDistance() / 1000f;
            paint.setColor(configure.getShadowColor());
            paint.setAlpha(Math.min(255, configure.getShadowOpacity() * 255 / 100));
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1f, Math.min(width, height) / 50f), BlurMaskFilter.Blur.NORMAL));
            canvas.drawRect(photoRect.left + distance, photoRect.top + distance,
                    photoRect.right + distance, photoRect.bottom + distance, paint);
            paint.setMaskFilter(null);
        }
        if (border > 0) {
            paint.setColor(configure.getBorderColor());
            canvas.drawRect(photoRect, paint);
        }
        photoRect.inset(border, border);
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(imageBitmap, null, photoRect, paint);
    }
}
