/*
 * Shows the picture fitted and centred through displayMatrix, and keeps the shape's box in picture
 * pixels so that the cut is independent of the view's size. Touch input is divided by the matrix
 * scale before it changes shapeRect. onDraw dims what lies outside and outlines the shape in
 * screen pixels, and cutoutBitmap cuts the same shapeRect from the full-size picture. The listener
 * fires once each gesture ends.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;

/**
 * Cuts a shape out of a picture. Action 1 keeps the whole picture; action 2 keeps what lies inside
 * the shape, which one finger moves and two fingers size. The rest of the picture shows dimmed.
 */
public class CutoutShapeView extends View {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap originalBitmap;
    private ShapeEntity shapeEntity;
    /**
     * 1 keeps the whole picture and 2 cuts by the shape; drawing, touch and cutoutBitmap all check
     * for 2 together with a non-null shapeEntity.
     */
    private int action = 1;
    /** Where the shape lies, in picture pixels. */
    private final RectF shapeRect = new RectF();

    /**
     * Maps picture pixels to view pixels; stays identity until the view has a size.
     */
    private final Matrix displayMatrix = new Matrix();
    private float lastX;
    private float lastY;
    /**
     * Finger distance at the last pinch step, the base for the next scale factor.
     */
    private float lastSpan;

    private OnCutoutShapeChangeListener onCutoutShapeChangeListener;

    public CutoutShapeView(Context context) {
        this(context, null);
    }

    public CutoutShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** A new picture gets the shape centred at 80 % of its short side. */
    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        // Example: a 1000 x 600 picture gets side 480 and the box (260, 60, 740, 540).
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
        shapeRect.set((bitmap.getWidth() - side) / 2f, (bitmap.getHeight() - side) / 2f,
                (bitmap.getWidth() + side) / 2f, (bitmap.getHeight() + side) / 2f);
        // A new picture can differ in aspect ratio, so the fit is recomputed before drawing.
        updateDisplayMatrix();
        invalidate();
    }

    public ShapeEntity getShapeEntity() {
        return shapeEntity;
    }

    public void setShapeEntity(ShapeEntity shapeEntity) {
        this.shapeEntity = shapeEntity;
        invalidate();
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
        invalidate();
    }

    public void setOnCutoutShapeChangeListener(OnCutoutShapeChangeListener listener) {
        this.onCutoutShapeChangeListener = listener;
    }

    /**
     * The part of the picture inside the shape, the size of the shape's box with the outside
     * transparent; the whole picture when no shape cuts. Safe off the main thread.
     */
    public Bitmap cutoutBitmap() {
        // A copy is returned even for the whole picture, so the caller never holds the bitmap the
        // view draws.
        if (action != 2 || shapeEntity == null) {
            return originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        RectF rect = new RectF(shapeRect);
        // Rounded box size, at least 1 px, since a bitmap can't be empty.
        int width = Math.max(1, Math.round(rect.width()));
        int height = Math.max(1, Math.round(rect.height()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifts the box's corner to the result's origin so the whole picture can be drawn at 0, 0
        // and only the box lands in the result.
        canvas.translate(-rect.left, -rect.top);
        canvas.clipPath(shapeEntity.createPath(rect));
        canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        return result;
    }

    private void updateDisplayMatrix() {
        displayMatrix.reset();
        if (originalBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // CENTER keeps the aspect ratio and centres the picture, leaving bars on the long side
            // of the view.
            displayMatrix.setRectToRect(new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplayMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalBitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(displayMatrix);
        canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        if (action == 2 && shapeEntity != null) {
            Path shape = shapeEntity.createPath(shapeRect);
            Path outside = new Path();
            // Even-odd fill of the picture rect plus the shape leaves the inside of the shape
            // unfilled, so only the outside is dimmed.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), Path.Direction.CW);
            outside.addPath(shape);
            canvas.drawPath(outside, dimPaint);
            // Restored before the outline so its stroke width stays in screen pixels; the shape
            // path is mapped to view coordinates by hand instead.
            canvas.restore();
            shape.transform(displayMatrix);
            canvas.drawPath(shape, outlinePaint);
            return;
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (originalBitmap == null || action != 2 || shapeEntity == null) {
            // Returning false lets touches pass to views below when there is no shape to move.
            return false;
        }
        // Screen pixels per picture pixel under the uniform fit; a 2000 px wide picture in a 1000
        // px view gives 0.5.
        float scale = displayMatrix.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    // Skips a step when either distance is 0, which would give a zero or infinite
                    // factor.
                    if (lastSpan > 0 && span > 0) {
                        float factor = span / lastSpan;
                        float cx = shapeRect.centerX();
                        float cy = shapeRect.centerY();
                        // Scales about the centre with half-sides of at least 8 picture pixels; a
                        // 400 px box pinched from 200 to 300 px apart becomes 600 px.
                        float halfWidth = Math.max(8, shapeRect.width() * factor / 2f);
                        float halfHeight = Math.max(8, shapeRect.height() * factor / 2f);
                        shapeRect.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
                    }
                    lastSpan = span;
                } else {
                    // Divided by the scale so the shape follows the finger; at 0.5, a 10 px drag
                    // moves it 20 picture pixels.
                    shapeRect.offset((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Picks a finger that stays, so the next one-finger move doesn't jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                if (event.getPointerCount() > 2) {
                    int up = event.getActionIndex();
                    // With three or more fingers, measures from the two lowest indices that
                    // remain: lifting 0 uses 1 and 2, lifting 1 uses 0 and 2, and lifting any
                    // other uses 0 and 1.
                    lastSpan = span(event, up == 0 ? 1 : 0, up <= 1 ? 2 : 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onCutoutShapeChangeListener != null) {
                    onCutoutShapeChangeListener.onCutoutShapeChange();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float span(MotionEvent event, int first, int second) {
        return (float) Math.hypot(event.getX(first) - event.getX(second), event.getY(first) - event.getY(second));
    }

    public interface OnCutoutShapeChangeListener {
        void onCutoutShapeChange();
    }
}
