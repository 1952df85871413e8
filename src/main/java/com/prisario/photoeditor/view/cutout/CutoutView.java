/*
 * The mask starts opaque black and a stroke clears it (action 0) or paints it black again (action
 * 1), all in picture pixels after mapping touches through inverseMatrix. onDraw and
 * getCurrentBitmap both keep the picture only where the mask is opaque, using DST_IN. The mask is
 * locked on this view's monitor, so loading a saved mask and reading the result can run apart from
 * drawing.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Cuts a picture out by hand: action 0 erases under the brush, action 1 brings the picture back.
 * What is kept is a mask the size of the picture; after each stroke the mask goes into
 * CutoutHistoryManager, and setCacheFilePath shows a mask from there again (undo and redo).
 */
public class CutoutView extends View {
    /**
     * Gives the brush diameter per action, the offset above the finger and the style that picks
     * the ring colour.
     */
    public final EraserPen eraserPen = new EraserPen();

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * DST_IN keeps what is already drawn only where the mask is opaque.
     */
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private Bitmap originalBitmap;
    /** Opaque where the picture is kept. */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private int action;

    private final Matrix displayMatrix = new Matrix();
    /**
     * Maps view touches back to picture pixels; recomputed together with displayMatrix.
     */
    private final Matrix inverseMatrix = new Matrix();
    private final Path path = new Path();
    /**
     * True from ACTION_DOWN until the stroke ends; the brush ring shows and MOVE events draw only
     * while it is set.
     */
    private boolean drawing;
    private float brushX;
    private float brushY;

    private OnCutoutViewListener onCutoutViewListener;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(2 * density);
    }

    /** A new picture starts whole. */
    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        // The mask has the picture's exact size so both draw at 0, 0 without scaling.
        maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        resetMask();
        updateDisplayMatrix();
        invalidate();
    }

    public void setAction(int action) {
        this.action = action;
        invalidate();
    }

    /**
     * Shows the mask saved at the path; null shows the whole picture. A mask that can't be read
     * leaves the view as it is.
     */
    public void setCacheFilePath(String path) {
        if (maskBitmap == null) {
            return;
        }
        // Decoded outside the lock, so file reading does not hold up onDraw or getCurrentBitmap.
        Bitmap saved = path == null ? null : BitmapFactory.decodeFile(path);
        synchronized (this) {
            if (path == null) {
                resetMask();
            } else if (saved != null) {
                // Cleared first because drawing the saved mask over the old one with the default
                // blending would keep opaque parts the saved mask has erased.
                maskBitmap.eraseColor(Color.TRANSPARENT);
                maskCanvas.drawBitmap(saved, 0, 0, null);
            }
        }
        invalidate();
    }

    /** The picture with the erased parts transparent, at its own size. Safe off the main thread. */
    public synchronized Bitmap getCurrentBitmap() {
        // Draws the whole picture, then DST_IN with the mask drops every pixel where the mask is
        // transparent.
        Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        return result;
    }

    public void setOnCutoutViewListener(OnCutoutViewListener listener) {
        this.onCutoutViewListener = listener;
    }

    private void resetMask() {
        maskBitmap.eraseColor(Color.BLACK);
    }

    private void updateDisplayMatrix() {
        displayMatrix.reset();
        if (originalBitmap != null && getWidth() > 0 && getHeight() > 0) {
            displayMatrix.setRectToRect(new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        displayMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplayMatrix();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalBitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(displayMatrix);
        if (action == 1) {
            // While bringing the picture back, the erased parts show faintly.
            bitmapPaint.setAlpha(70);
            canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
            bitmapPaint.setAlpha(255);
        }
        // An offscreen layer confines DST_IN to the picture just drawn in it; without it the faint
        // underlay and anything behind the view would be cut as well.
        int layer = canvas.saveLayer(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), null);
        canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
        canvas.restore();
        if (drawing) {
            brushPaint.setColor(eraserPen.isBlackStyle() ? Color.WHITE : Color.BLACK);
            // Drawn after the restore, in view pixels, so the ring matches the brush's size on
            // screen.
            canvas.drawCircle(brushX, brushY, eraserPen.getDiameterDp(action) * density / 2f, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (originalBitmap == null) {
            return false;
        }
        // The brush works above the finger, by the pen's offset.
        brushX = event.getX();
        // Example: an offset of 40 dp at density 2 puts the brush 80 px above the finger.
        brushY = event.getY() - eraserPen.getEraserOffset() * density;
        float[] point = {brushX, brushY};
        inverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                path.reset();
                path.moveTo(point[0], point[1]);
                // A tiny segment so a tap without moving still leaves a dot under the round cap.
                path.lineTo(point[0] + 0.1f, point[1]);
                drawStroke();
                if (onCutoutViewListener != null) {
                    onCutoutViewListener.onEditModeStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    // The whole path is drawn again on each move; clearing or painting black a
                    // second time gives the same mask.
                    path.lineTo(point[0], point[1]);
                    drawStroke();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    path.lineTo(point[0], point[1]);
                    drawStroke();
                    path.reset();
                    // One history step per finished stroke, so undo and redo work a whole stroke
                    // at a time.
                    CutoutHistoryManager.getInstance().pushBitmap(maskBitmap);
                    if (onCutoutViewListener != null) {
                        onCutoutViewListener.onEditModeEnd();
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Lays the stroke so far into the mask, in picture pixels. */
    private synchronized void drawStroke() {
        float scale = displayMatrix.mapRadius(1f);
        // Divided by the display scale so the stroke matches the ring on screen: 30 dp at density
        // 2 is 60 px, or 120 picture pixels at scale 0.5.
        strokePaint.setStrokeWidth(eraserPen.getDiameterDp(action) * density / scale);
        strokePaint.setColor(Color.BLACK);
        // CLEAR makes the mask transparent under the stroke (erase); with no mode, opaque black
        // paints the picture back.
        strokePaint.setXfermode(action == 0 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        maskCanvas.drawPath(path, strokePaint);
    }

    public interface OnCutoutViewListener {
        void onEditModeStart();

        void onEditModeEnd();
    }
}
