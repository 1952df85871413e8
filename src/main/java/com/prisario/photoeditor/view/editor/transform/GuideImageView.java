/*
 * Shows a picture placed only by the image matrix that its owner sets, so this view only draws it
 * and reports gestures. When showGuide is set, evenly spaced lines are drawn on top after the
 * image. All touches are consumed. While two or more fingers are down, the view tracks the angle
 * of the line between the first two pointers, and each move reports how far it turned in degrees.
 * The owner adds up these steps to get the total rotation.
 */
package com.prisario.photoeditor.view.editor.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture of the transform panel, drawn through the image matrix its owner sets, with a grid
 * of guide lines over it. Turning two fingers reports the change of angle to the rotate listener.
 */
public class GuideImageView extends AppCompatImageView {
    /**
     * Three lines in each direction divide the view into four equal strips.
     */
    private static final int GUIDE_LINES = 3;

    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGuide;
    private float lastAngle;
    private OnRotateListener onRotateListener;

    public GuideImageView(Context context) {
        this(context, null);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the image matrix the only placement of the picture, and
        // createBitmap depends on this.
        setScaleType(ScaleType.MATRIX);
        guidePaint.setColor(0x99FFFFFF);
        guidePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        invalidate();
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    /**
     * The picture as shown (through the image matrix), enlarged by scale, in a new bitmap of the
     * given size; no guide lines. Safe off the main thread.
     */
    public Bitmap createBitmap(float scale, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Canvas canvas = new Canvas(result);
            canvas.scale(scale, scale);
            // The matrix is applied in view pixels and the result is then enlarged, so a scale of
            // 2 gives the on-screen picture at twice its size.
            canvas.concat(getImageMatrix());
            drawable.draw(canvas);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showGuide) {
            return;
        }
        for (int i = 1; i <= GUIDE_LINES; i++) {
            // For a width of 400, the lines fall at 100, 200 and 300.
            float x = getWidth() * i / (GUIDE_LINES + 1f);
            float y = getHeight() * i / (GUIDE_LINES + 1f);
            canvas.drawLine(x, 0, x, getHeight(), guidePaint);
            canvas.drawLine(0, y, getWidth(), y, guidePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is consumed so that the later pointer and move events reach this view.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // The angle is taken as the second finger lands, so the first move reports
                    // only the turn made after that.
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() > 2) {
                    int up = event.getActionIndex();
                    // The lifting finger is still in this event, so the angle is taken between the
                    // two lowest remaining indexes. Lifting index 0 measures from 1 to 2, lifting
                    // 1 from 0 to 2, and lifting 2 from 0 to 1.
                    lastAngle = angle(event, up == 0 ? 1 : 0, up <= 1 ? 2 : 1);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    float delta = angle - lastAngle;
                    // Across the ±180 seam the short way round is the turn.
                    if (delta > 180) {
                        // For example, going from 170 to -170 gives a raw delta of -340, which is
                        // reported as +20.
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    lastAngle = angle;
                    if (onRotateListener != null && delta != 0) {
                        onRotateListener.onRotate(delta);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private static float angle(MotionEvent event) {
        // atan2 gives the angle from pointer 0 to pointer 1 in -180 to 180. Screen y grows
        // downward, so a positive turn is clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static float angle(MotionEvent event, int first, int second) {
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    public interface OnRotateListener {
        void onRotate(float degrees);
    }
}
