package com.prisario.photoeditor.view.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import mirror.MirrorEntity;

/**
 * A square preview of the picture mirrored by a MirrorEntity. The picture fills the square
 * (centre crop); one part of it is kept and repeated mirrored into the others. An overlay bitmap,
 * when given, is stretched over the result.
 */
public class MirrorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Bitmap overlay;
    private MirrorEntity entity;

    public MirrorView(Context context) {
        this(context, null);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setMirrorEntity(Bitmap overlay, MirrorEntity entity) {
        this.overlay = overlay;
        this.entity = entity;
        invalidate();
    }

    /**
     * Draws the view's picture at width * scaleWidth by height * scaleHeight into a new bitmap of
     * the given size. Safe off the main thread.
     */
    public Bitmap createBitmap(float scaleWidth, float scaleHeight, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scaleWidth, scaleHeight);
        drawMirror(canvas, getWidth(), getHeight());
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square, as large as the space allows, so the saved square is not stretched.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMirror(canvas, getWidth(), getHeight());
    }

    private void drawMirror(Canvas canvas, float width, float height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        int type = entity == null ? 0 : entity.getType();
        Matrix image = centerCrop(width, height);
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        switch (type) {
            case MirrorEntity.LEFT:
                drawPart(canvas, image, 0, 0, halfWidth, height);
                drawPart(canvas, flip(image, true, false, halfWidth, 0), halfWidth, 0, width, height);
                break;
            case MirrorEntity.RIGHT:
                drawPart(canvas, image, halfWidth, 0, width, height);
                drawPart(canvas, flip(image, true, false, halfWidth, 0), 0, 0, halfWidth, height);
                break;
            case MirrorEntity.TOP:
                drawPart(canvas, image, 0, 0, width, halfHeight);
                drawPart(canvas, flip(image, false, true, 0, halfHeight), 0, halfHeight, width, height);
                break;
            case MirrorEntity.BOTTOM:
                drawPart(canvas, image, 0, halfHeight, width, height);
                drawPart(canvas, flip(image, false, true, 0, halfHeight), 0, 0, width, halfHeight);
                break;
            case MirrorEntity.QUARTER_TOP_LEFT:
            case MirrorEntity.QUARTER_BOTTOM_RIGHT:
                // The kept quarter is moved to the top left first, then repeated.
                Matrix quarter = new Matrix(image);
                if (type == MirrorEntity.QUARTER_BOTTOM_RIGHT) {
                    quarter.postScale(-1, -1, halfWidth, halfHeight);
                }
                drawPart(canvas, quarter, 0, 0, halfWidth, halfHeight);
                drawPart(canvas, flip(quarter, true, false, halfWidth, 0), halfWidth, 0, width, halfHeight);
                drawPart(canvas, flip(quarter, false, true, 0, halfHeight), 0, halfHeight, halfWidth, height);
                drawPart(canvas, flip(quarter, true, true, halfWidth, halfHeight), halfWidth, halfHeight, width, height);
                break;
            case MirrorEntity.REFLECTION:
                // The mirrors in depth stand on black where the picture does not reach.
                canvas.drawColor(Color.BLACK);
                drawReflection(canvas, width, height);
                break;
            case MirrorEntity.BOOK:
                canvas.drawColor(Color.BLACK);
                drawBook(canvas, image, width, height);
                break;
            default:
                drawPart(canvas, image, 0, 0, width, height);
                break;
        }
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, new RectF(0, 0, width, height), paint);
        }
    }

    /** Fills width by height with the picture, cut evenly at the long sides. */
    private Matrix centerCrop(float width, float height) {
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    private static Matrix flip(Matrix matrix, boolean horizontal, boolean vertical, float px, float py) {
        Matrix flipped = new Matrix(matrix);
        flipped.postScale(horizontal ? -1 : 1, vertical ? -1 : 1, px, py);
        return flipped;
    }

    private void drawPart(Canvas canvas, Matrix matrix, float left, float top, float right, float bottom) {
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    /** The picture in the top half, its reflection below fading out towards the bottom. */
    private void drawReflection(Canvas canvas, float width, float height) {
        float halfHeight = height / 2f;
        Matrix image = centerCrop(width, halfHeight);
        drawPart(canvas, image, 0, 0, width, halfHeight);
        int layer = canvas.saveLayer(0, halfHeight, width, height, null);
        drawPart(canvas, flip(image, false, true, 0, halfHeight), 0, halfHeight, width, height);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, halfHeight, 0, height, 0x99000000, 0x00000000, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, halfHeight, width, height, fade);
        canvas.restoreToCount(layer);
    }

    /** The left half and its mirror as two pages leaning away from the spine. */
    private void drawBook(Canvas canvas, Matrix image, float width, float height) {
        float halfWidth = width / 2f;
        float lean = height * 0.08f;
        // The outer edge of each page is shorter than the spine.
        Matrix page = new Matrix();
        page.setPolyToPoly(new float[]{0, 0, halfWidth, 0, halfWidth, height, 0, height}, 0,
                new float[]{0, lean, halfWidth, 0, halfWidth, height, 0, height - lean}, 0, 4);
        Matrix left = new Matrix(image);
        left.postConcat(page);
        drawPart(canvas, left, 0, 0, halfWidth, height);
        drawPart(canvas, flip(left, true, false, halfWidth, 0), halfWidth, 0, width, height);
    }
}
