package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.prisario.photoeditor.view.collage.CollageBgView;

/**
 * The fit tool's canvas: the background of a collage (colour, gradient, matte, image or blurred
 * photo) fills the view, and the photo is fitted into it whole, with its colour border and its
 * shadow. One finger moves the photo, two fingers zoom it; the zoom is a factor of the fitted
 * size (1 fits the photo and its border into the view).
 */
public class FitView extends CollageBgView {

    /** Told the photo's zoom after every pinch step and after a new photo resets it. */
    public interface OnZoomListener {
        void onZoomScaleChange(float scale);
    }

    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 5f;

    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF photoRect = new RectF();
    private final Matrix bgMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private OnZoomListener onZoomListener;
    private Bitmap originalBitmap;
    private float scale = 1f;
    /** The photo's centre, as a fraction of the view's width and height away from the middle. */
    private float offsetX;
    private float offsetY;
    private float lastFocusX;
    private float lastFocusY;
    private int lastPointerCount;

    /** 0 none, 1 a colour border, 2 a frame (already composited into the photo). */
    private int borderType;
    private int borderColor = Color.TRANSPARENT;
    private boolean pickerBorderColor;
    private boolean paletteBorderColor;
    /** The border's width in hundredths of a fifth of the view's short side (0 to 100). */
    private int borderWidthProgress = 20;
    /** The shadow's blur, in hundredths of a quarter of the view's short side (0 to 100). */
    private int shadowSize;
    /** The shadow's opacity in percent. */
    private int shadowOpacity = 50;
    private int shadowColor = Color.BLACK;
    private Bitmap shadowShape;
    private Bitmap shadowSource;
    private float shadowRadius;
    private final int[] shadowOffset = new int[2];

    public FitView(Context context) {
        this(context, null);
    }

    public FitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                invalidate();
                notifyZoom();
                return true;
            }
        });
    }

    /** The photo to fit; with reset, it goes back to the middle at zoom 1. */
    public void setOriginalBitmap(Bitmap bitmap, boolean reset) {
        originalBitmap = bitmap;
        if (reset) {
            scale = 1f;
            offsetX = 0f;
            offsetY = 0f;
            notifyZoom();
        }
        invalidate();
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    private void notifyZoom() {
        if (onZoomListener != null) {
            onZoomListener.onZoomScaleChange(scale);
        }
    }

    public float getCurrentScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public int getBorderType() {
        return borderType;
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public boolean isPickerBorderColor() {
        return pickerBorderColor;
    }

    public void setPickerBorderColor(boolean pickerBorderColor) {
        this.pickerBorderColor = pickerBorderColor;
    }

    public boolean isPaletteBorderColor() {
        return paletteBorderColor;
    }

    public void setPaletteBorderColor(boolean paletteBorderColor) {
        this.paletteBorderColor = paletteBorderColor;
    }

    public int getBorderWidthProgress() {
        return borderWidthProgress;
    }

    public void setBorderWidthProgress(int borderWidthProgress) {
        this.borderWidthProgress = borderWidthProgress;
        invalidate();
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
        invalidate();
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    /**
     * The canvas drawn at ratio times the view's size into a width x height bitmap (the caller
     * keeps the view's aspect ratio). Safe off the UI thread.
     */
    public Bitmap createBitmap(float ratio, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(ratio, ratio);
        drawFit(canvas, new Paint(photoPaint), new RectF(), new Matrix());
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFit(canvas, photoPaint, photoRect, bgMatrix);
    }

    private void drawFit(Canvas canvas, Paint paint, RectF rect, Matrix matrix) {
        int width = getWidth();
        int height = getHeight();
        drawBg(canvas, getBgObject(), width, height, paint, matrix);
        Bitmap bitmap = originalBitmap;
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        int shortSide = Math.min(width, height);
        float border = borderType == 1 && borderColor != Color.TRANSPARENT ? shortSide * borderWidthProgress / 500f : 0f;
        float fit = Math.min((width - 2 * border) / bitmap.getWidth(), (height - 2 * border) / bitmap.getHeight());
        if (fit <= 0) {
            return;
        }
        float halfWidth = (bitmap.getWidth() * fit + 2 * border) * scale / 2f;
        float halfHeight = (bitmap.getHeight() * fit + 2 * border) * scale / 2f;
        float centerX = width / 2f + offsetX * width;
        float centerY = height / 2f + offsetY * height;
        rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        paint.setShader(null);
        if (shadowSize > 0 && shadowOpacity > 0) {
            paint.setColor(shadowColor);
            paint.setAlpha(Math.min(255, shadowOpacity * 255 / 100));
            float radius = Math.max(1f, shortSide * shadowSize / 400f);
            if (border > 0 || !bitmap.hasAlpha()) {
                paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawRect(rect, paint);
                paint.setMaskFilter(null);
            } else {
                // A photo in a shaped frame casts the shadow of its shape, blurred at its own size.
                float k = rect.width() / bitmap.getWidth();
                int[] offset = new int[2];
                Bitmap shadow = createShadowShape(bitmap, Math.max(1f, radius / k), offset);
                canvas.drawBitmap(shadow, null, new RectF(rect.left + offset[0] * k, rect.top + offset[1] * k,
                        rect.left + (offset[0] + shadow.getWidth()) * k, rect.top + (offset[1] + shadow.getHeight()) * k), paint);
            }
        }
        if (border > 0) {
            paint.setColor(borderColor);
            canvas.drawRect(rect, paint);
            rect.inset(border * scale, border * scale);
        }
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    /**
     * The photo's alpha blurred by radius; offset is where it lies from the photo's corner. The
     * last one is kept for the next draw.
     */
    private synchronized Bitmap createShadowShape(Bitmap bitmap, float radius, int[] offset) {
        if (shadowSource != bitmap || shadowRadius != radius) {
            Paint blur = new Paint();
            blur.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            shadowShape = bitmap.extractAlpha(blur, shadowOffset);
            shadowSource = bitmap;
            shadowRadius = radius;
        }
        offset[0] = shadowOffset[0];
        offset[1] = shadowOffset[1];
        return shadowShape;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (originalBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The focus is the middle of the fingers still down; a change in their number starts the
        // move again from the new focus, so that the photo does not jump.
        int skipped = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = event.getPointerCount() - (skipped >= 0 ? 1 : 0);
        float focusX = 0f;
        float focusY = 0f;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipped) {
                focusX += event.getX(i) / count;
                focusY += event.getY(i) / count;
            }
        }
        if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
            offsetX += (focusX - lastFocusX) / getWidth();
            offsetY += (focusY - lastFocusY) / getHeight();
            invalidate();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastPointerCount = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : count;
        return true;
    }
}
