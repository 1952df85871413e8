/*
 * Shows a drawable fitted into the view, with the user's pinch zoom and pan on top. baseMatrix
 * holds the fit worked out from the view and image sizes. zoomMatrix holds the gestures in view
 * pixels. apply() joins the two into drawMatrix and then shifts the result: along each axis the
 * image is centred when it is no bigger than the view, and otherwise its edges are kept at the
 * view's edges. A new drawable or a new size refits the image and clears the zoom.
 */
package com.prisario.photoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its image and lets the user pinch it up to a maximum zoom and pan it while
 * zoomed; the image never leaves the view when it is larger than it. A tap is a click.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float maxZoomRatio = 3f;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so zoom stays between 1 and maxZoomRatio: at zoom 2.5 with
                // a max of 3, a pinch factor of 1.5 becomes 1.2.
                float factor = Math.max(1f / zoom, Math.min(maxZoomRatio / zoom, detector.getScaleFactor()));
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 the image fits the view, so apply() would centre it again anyway.
                if (zoom > 1f) {
                    // distanceX is the previous position minus the current one, so it is negated
                    // to make the image follow the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setMaxZoomRatio(float maxZoomRatio) {
        this.maxZoomRatio = maxZoomRatio;
    }

    public void resetZoom() {
        zoom = 1f;
        zoomMatrix.reset();
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix == null) {
            // Called from the super constructor before fields are set; onSizeChanged fits it later.
            return;
        }
        fitBase();
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBase();
        resetZoom();
    }

    private void fitBase() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Without a drawable, a laid-out width or a known intrinsic width, baseMatrix stays the
        // identity.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    private void apply() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The zoom comes after the fit and works in view coordinates, so the detector's focus
            // point can be used as it is.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // A 1200px-wide image in a 1000px view with rect.left 50 gets dx -50, which puts its
            // left edge on the view's; a 600px-wide image is centred instead.
            float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX() : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
            float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY() : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
            // The correction is also written into zoomMatrix, so the next gesture starts from the
            // clamped position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Parents may not take the gesture while the image is zoomed (for panning) or while more
        // than one finger is down (for pinching).
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        // Returning true keeps the whole gesture stream coming to the detectors.
        return true;
    }
}
