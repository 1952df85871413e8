package com.welmerix.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pen.Pen;

/**
 * Draws strokes with a Pen on a transparent layer. With a picture (setImageBitmap) the layer has
 * the picture's size and both are shown fitted into the view; without one the layer covers the
 * view and lies over the views below it (the collage editors), and saveCacheBitmap keeps what was
 * drawn between visits of the draw menu. Every finished stroke is pushed to DrawHistory; undo and
 * redo hand back a snapshot path to setCacheFilePath, null meaning the state before the first
 * stroke.
 */
public class DrawView extends View {

    /**
     * Touch events of a drawing view. onDrawTouch and onDrawStart come when a stroke starts,
     * onDrawModified when a stroke has changed the layer, onDrawEnd when the finger leaves.
     */
    public interface OnDrawStateChangedListener {
        default void onDrawStart() {
        }

        default void onDrawEnd() {
        }

        default void onDrawTouch() {
        }

        default void onDrawModified() {
        }
    }

    /**
     * The same events, with onDrawMove for every move of the finger while drawing.
     */
    public interface DrawStateListener {
        void onDrawStart();

        void onDrawEnd();

        void onDrawMove();
    }

    public Bitmap imageBitmap;
    public Bitmap drawBitmap;
    public Canvas drawCanvas;
    public Bitmap saveCacheBitmap;
    public Pen pen;
    public StrokeConfig drawConfigure;
    public boolean drawEnable;
    public OnDrawStateChangedListener onDrawStateChangedListener;
    public DrawStateListener drawStateListener;

    /** Maps the layer onto the view. */
    public final Matrix matrix = new Matrix();
    public final Matrix inverse = new Matrix();
    /** Layer pixels per view pixel. */
    public float penScale = 1f;
    public final Path path = new Path();
    public boolean drawing;
    public boolean moved;
    public float lastX;
    public float lastY;
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picture to draw on; the layer starts empty at its size.
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        drawBitmap = null;
        if (bitmap != null) {
            createLayer(bitmap.getWidth(), bitmap.getHeight());
        } else if (getWidth() > 0 && getHeight() > 0) {
            createLayer(getWidth(), getHeight());
        }
        updateMatrix();
        invalidate();
    }

    public void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
        if (!drawEnable && drawing) {
            drawing = false;
            path.reset();
            invalidate();
            notifyDrawEnd();
        }
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public Pen getPen() {
        return pen;
    }

    public void setDrawConfigure(StrokeConfig drawConfigure) {
        this.drawConfigure = drawConfigure;
    }

    public void setOnDrawStateChangedListener(OnDrawStateChangedListener listener) {
        this.onDrawStateChangedListener = listener;
    }

    public void setOnDrawStateChangedListener(DrawStateListener listener) {
        this.drawStateListener = listener;
    }

    /**
     * Shows the snapshot stored at path, or with null the state before the first stroke: an empty
     * layer, or the saved drawing when there is one. A snapshot that can't be read leaves the
     * layer as it is.
     */
    public void setCacheFilePath(String path) {
        if (drawCanvas == null) {
            return;
        }
        if (path == null) {
            resetLayer();
        } else {
            Bitmap snapshot = BitmapFactory.decodeFile(path);
            if (snapshot != null) {
                drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawCanvas.drawBitmap(snapshot, null, new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight()), bitmapPaint);
            }
        }
        invalidate();
    }

    /**
     * Keeps the layer as it is now as the saved drawing.
     */
    public void saveCacheBitmap() {
        if (drawBitmap != null) {
            saveCacheBitmap = drawBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public Bitmap getSaveCacheBitmap() {
        return saveCacheBitmap;
    }

    /**
     * A saved drawing (from a draft) replaces the layer's content.
     */
    public void setSaveCacheBitmap(Bitmap bitmap) {
        saveCacheBitmap = bitmap;
        if (drawCanvas != null) {
            resetLayer();
            invalidate();
        }
    }

    /**
     * The picture with the strokes at the picture's size, or the strokes alone without a picture.
     */
    public Bitmap createSaveBitmap() {
        if (imageBitmap == null) {
            return drawBitmap == null ? null : drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap result = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (drawBitmap != null) {
            new Canvas(result).drawBitmap(drawBitmap, 0, 0, null);
        }
        return result;
    }

    public void createLayer(int width, int height) {
        Bitmap old = drawBitmap;
        drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(drawBitmap);
        if (old != null) {
            drawCanvas.drawBitmap(old, null, new Rect(0, 0, width, height), bitmapPaint);
        } else {
            resetLayer();
        }
    }

    public void resetLayer() {
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (imageBitmap == null && saveCacheBitmap != null) {
            drawCanvas.drawBitmap(saveCacheBitmap, null, new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight()), bitmapPaint);
        }
    }

    /**
     * Fits the picture into the view, centred; without a picture the layer is the view.
     */
    public void updateMatrix() {
        matrix.reset();
        penScale = 1f;
        if (imageBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / imageBitmap.getWidth(), (float) getHeight() / imageBitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - imageBitmap.getWidth() * scale) / 2, (getHeight() - imageBitmap.getHeight() * scale) / 2);
            penScale = 1f / scale;
        }
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (imageBitmap == null && w > 0 && h > 0) {
            createLayer(w, h);
        }
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(matrix);
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, 0, 0, bitmapPaint);
        }
        if (drawBitmap != null) {
            if (drawing) {
                // The stroke under the finger is drawn on a copy of the layer, so an eraser clears
                // the layer only and not the picture below it.
                int count = canvas.saveLayer(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight(), null);
                canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
                pen.drawStroke(canvas, path, drawConfigure, penScale, drawBitmap.getWidth(), drawBitmap.getHeight());
                canvas.restoreToCount(count);
            } else {
                canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
            }
        }
        canvas.restore();
    }

    /**
     * A disabled view (or one without pen, configuration or layer) takes no touches, so they
     * reach the views below it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnable || pen == null || drawConfigure == null || drawCanvas == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                moved = false;
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (onDrawStateChangedListener != null) {
                    onDrawStateChangedListener.onDrawTouch();
                    onDrawStateChangedListener.onDrawStart();
                }
                if (drawStateListener != null) {
                    drawStateListener.onDrawStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return false;
                }
                // Smoothed: each segment curves through the last point to the middle of the move.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                moved = true;
                if (drawStateListener != null) {
                    drawStateListener.onDrawMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                // A tap without a move leaves a dot.
                path.lineTo(moved ? x : x + 0.1f, y);
                drawing = false;
                pen.drawStroke(drawCanvas, path, drawConfigure, penScale, drawBitmap.getWidth(), drawBitmap.getHeight());
                path.reset();
                DrawHistory.getInstance().pushBitmap(drawBitmap);
                if (onDrawStateChangedListener != null) {
                    onDrawStateChangedListener.onDrawModified();
                }
                notifyDrawEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                path.reset();
                notifyDrawEnd();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    public void notifyDrawEnd() {
        if (onDrawStateChangedListener != null) {
            onDrawStateChangedListener.onDrawEnd();
        }
        if (drawStateListener != null) {
            drawStateListener.onDrawEnd();
        }
    }
}
