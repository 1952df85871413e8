/*
 * Keeps the picture, its blurred copy and the area state in picture pixels, and maps them to the
 * view through one fit-centre matrix that is rebuilt when the picture or the view size changes.
 * Drawing starts from the original and then, in an offscreen layer, combines the blur with a
 * coverage mask made from the area's gradient or from the painted strokes. Touch either moves and
 * sizes the circle or band, or records strokes on an undo stack whose sizes go to the listener.
 * The screen and the full-size saved picture share drawBlurred.
 */
package com.prisario.photoeditor.view.editor.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a blurred copy of the picture over the original through an area: a circle (type 0) or a
 * band (type 1), both moved with one finger and sized (the band also turned) with two, or strokes
 * painted by hand (type 2) with an eraser and undo / redo. Circle and band keep their area sharp
 * and blur the rest; painted strokes are blurred. Selecting the area turns this over.
 */
public class BlurView extends View {
    public static final int AREA_CIRCLE = 0;
    public static final int AREA_BAND = 1;
    public static final int AREA_MANUAL = 2;

    /** Part of the circle's radius (or band's half width) over which the blur fades in. */
    private static final float FEATHER = 0.35f;

    /**
     * Draws both pictures; the bitmap filter smooths the blurred copy when it is stretched.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC_IN keeps the blur only where the layer already holds coverage from the area mask.
     */
    private final Paint srcInPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * DST_OUT erases what lies below wherever this paint's layer has alpha; as a layer paint it
     * cuts the area out of the blur.
     */
    private final Paint dstOutPaint = new Paint();
    /**
     * Pixels per dp, used for the guide line width, the brush guide and the stroke widths.
     */
    private final float density;

    private Bitmap originalBitmap;
    private Bitmap blurBitmap;
    private int areaType = AREA_CIRCLE;
    private boolean blurSelectArea;
    private boolean manualEraser;
    private boolean showOriginal;
    private boolean showGuide;
    private int manualPathSize = 30;

    /** Circle and band centre, circle radius / band half width, band angle; in picture pixels. */
    private float centerX;
    private float centerY;
    private float radius;
    private float angle;

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke currentStroke;

    private final Matrix displayMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    /**
     * Last finger position in view pixels, the base for the next move delta.
     */
    private float lastX;
    private float lastY;
    /**
     * Distance in view pixels and angle in degrees between the first two fingers, the base for the
     * next two-finger move.
     */
    private float lastSpan;
    private float lastAngle;
    /**
     * Set from the first finger down until up or cancel, so the circle or band outline shows while
     * it is being changed.
     */
    private boolean touching;

    private OnManualStackChangedListener onManualStackChangedListener;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        dstOutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(2 * density);
    }

    /**
     * A new picture starts with a centred circle and no strokes. The stack listener is not told:
     * the blur tool sets it before the picture and its undo / redo buttons only after.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        // An 800x600 picture starts with its circle at (400, 300) and radius 150, a quarter of the
        // shorter side.
        centerX = bitmap.getWidth() / 2f;
        centerY = bitmap.getHeight() / 2f;
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
        angle = 0f;
        strokes.clear();
        redoStrokes.clear();
        // The fit depends on the picture size, so the matrix is rebuilt before the next draw.
        updateDisplayMatrix();
        invalidate();
    }

    /** The blurred picture; drawn stretched over the original. */
    public void setBlurBitmap(Bitmap bitmap) {
        blurBitmap = bitmap;
        invalidate();
    }

    /**
     * Switching type keeps both the circle or band state and the painted strokes.
     */
    public void setAreaType(int areaType) {
        this.areaType = areaType;
        invalidate();
    }

    /** True blurs inside the area (or outside the painted strokes) instead. */
    public void setBlurSelectArea(boolean blurSelectArea) {
        this.blurSelectArea = blurSelectArea;
        invalidate();
    }

    public void setManualEraser(boolean eraser) {
        // Takes effect from the next stroke started, since each stroke keeps its own eraser flag.
        manualEraser = eraser;
    }

    /** Brush size of the hand-painted strokes, in dp. */
    public void setManualPathSize(int size) {
        // Only strokes begun afterwards use the new size; finished strokes keep their width.
        manualPathSize = Math.max(1, size);
        invalidate();
    }

    public void manualUndo() {
        if (!strokes.isEmpty()) {
            // Moves the newest stroke to the redo stack and manualRedo moves it back, so neither
            // step loses a stroke; the listener gets both stack sizes.
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            notifyStackChanged();
            invalidate();
        }
    }

    public void manualRedo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            notifyStackChanged();
            invalidate();
        }
    }

    /** Shows the brush size (hand painting) or the area outline until hideGuide. */
    public void showGuide() {
        showGuide = true;
        invalidate();
    }

    public void hideGuide() {
        showGuide = false;
        invalidate();
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }

    public void setOnManualStackChangedListener(OnManualStackChangedListener listener) {
        this.onManualStackChangedListener = listener;
    }

    /** The picture at its own size with the blur laid in. Safe off the main thread. */
    public Bitmap createSaveBitmap() {
        // Drawn straight in picture pixels with no display matrix, so the result has the
        // original's full size whatever the view size.
        Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawBlurred(new Canvas(result));
        return result;
    }

    /** Draws the blended picture in picture pixels. */
    private void drawBlurred(Canvas canvas) {
        RectF bounds = new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        canvas.drawBitmap(originalBitmap, null, bounds, bitmapPaint);
        if (blurBitmap == null) {
            return;
        }
        // Circle and band mark what stays sharp, strokes what is blurred.
        boolean blurInside = (areaType == AREA_MANUAL) != blurSelectArea;
        // The offscreen layer makes SRC_IN and DST_OUT act only on the blur and its mask; drawn
        // straight onto the canvas, they would combine with the opaque original below instead. For
        // a circle with blurSelectArea false, blurInside is false, so the blur covers everything
        // and the circle is cut out of it, leaving the circle sharp.
        int layer = canvas.saveLayer(bounds, null);
        if (blurInside) {
            drawArea(canvas, bounds, null);
            canvas.drawBitmap(blurBitmap, null, bounds, srcInPaint);
        } else {
            canvas.drawBitmap(blurBitmap, null, bounds, bitmapPaint);
            drawArea(canvas, bounds, dstOutPaint);
        }
        canvas.restoreToCount(layer);
    }

    /** Draws the area's coverage in a layer that is laid down with the given paint. */
    private void drawArea(Canvas canvas, RectF bounds, Paint layerPaint) {
        // With the DST_OUT paint, restoring this layer erases the blur below by the mask's alpha;
        // with a null paint the mask is simply drawn for SRC_IN to use.
        int layer = canvas.saveLayer(bounds, layerPaint);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (areaType == AREA_MANUAL) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Eraser strokes clear earlier strokes inside this layer only, so they do not reach
            // the picture or the blur beneath; the stroke still being drawn goes last.
            for (Stroke stroke : strokes) {
                stroke.draw(canvas, paint);
            }
            if (currentStroke != null) {
                currentStroke.draw(canvas, paint);
            }
        } else if (radius > 0) {
            // This branch runs only for a positive radius, which RadialGradient requires. Coverage
            // is full out to 65% of the radius and then fades to none at the radius: with radius
            // 100 it is solid to 65 and clear from 100, and CLAMP keeps everything beyond clear.
            int[] colors = {Color.BLACK, Color.BLACK, Color.TRANSPARENT};
            float[] stops = {0f, 1f - FEATHER, 1f};
            if (areaType == AREA_CIRCLE) {
                paint.setShader(new RadialGradient(centerX, centerY, radius, colors, stops, Shader.TileMode.CLAMP));
            } else {
                // Across the band: clear, full in the middle, clear again.
                double rad = Math.toRadians(angle + 90);
                // Angle plus 90 points across the band, and the gradient runs 2 × radius from edge
                // to edge; a stop at 0.175 of that length is 0.35 × radius in from the edge, so
                // coverage is full within 0.65 × radius of the centre line.
                float dx = (float) Math.cos(rad) * radius;
                float dy = (float) Math.sin(rad) * radius;
                paint.setShader(new LinearGradient(centerX - dx, centerY - dy, centerX + dx, centerY + dy,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                        new float[]{0f, FEATHER / 2f, 0.5f, 1f - FEATHER / 2f, 1f}, Shader.TileMode.CLAMP));
            }
            // Filling the whole bounds lets the shader decide coverage everywhere.
            canvas.drawRect(bounds, paint);
        }
        canvas.restoreToCount(layer);
    }

    private void updateDisplayMatrix() {
        displayMatrix.reset();
        // Before layout or without a picture the matrix stays identity, and so does its inverse.
        if (originalBitmap != null && getWidth() > 0 && getHeight() > 0) {
            displayMatrix.setRectToRect(new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        displayMatrix.invert(inverseMatrix);
    }

    private float getDisplayScale() {
        // The fit scales both axes equally, so a mapped unit radius gives view pixels per picture
        // pixel: a 2000-wide picture fitted into 1000 gives 0.5.
        return displayMatrix.mapRadius(1f);
    }

    private void notifyStackChanged() {
        if (onManualStackChangedListener != null) {
            onManualStackChangedListener.onStackChanged(strokes.size(), redoStrokes.size());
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
        if (showOriginal) {
            canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        } else {
            drawBlurred(canvas);
        }
        canvas.restore();
        // Guides are drawn after restore, in view pixels, so the 2 dp line is not scaled with the
        // picture; the brush guide is a circle at the view centre whose diameter is the brush size
        // in dp.
        if (showGuide && areaType == AREA_MANUAL) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, manualPathSize * density / 2f, guidePaint);
        } else if ((showGuide || touching) && areaType != AREA_MANUAL) {
            drawAreaGuide(canvas);
        }
    }

    private void drawAreaGuide(Canvas canvas) {
        float[] center = {centerX, centerY};
        displayMatrix.mapPoints(center);
        // The centre and radius are mapped into view pixels so the outline lies over the picture
        // as shown.
        float r = radius * getDisplayScale();
        if (areaType == AREA_CIRCLE) {
            canvas.drawCircle(center[0], center[1], r, guidePaint);
            return;
        }
        canvas.save();
        canvas.rotate(angle, center[0], center[1]);
        // Each line reaches w + h past the centre on both sides, which is longer than the view's
        // diagonal, so it crosses the whole view at any angle.
        float length = getWidth() + getHeight();
        canvas.drawLine(center[0] - length, center[1] - r, center[0] + length, center[1] - r, guidePaint);
        canvas.drawLine(center[0] - length, center[1] + r, center[0] + length, center[1] + r, guidePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the touch is not consumed and passes on.
        if (originalBitmap == null) {
            return false;
        }
        if (areaType == AREA_MANUAL) {
            return onManualTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baseline; a third finger does not change which
                // pair is measured.
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                    lastAngle = pointerAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    // A lastSpan of 0 (fingers on one spot) skips resizing rather than dividing by
                    // zero.
                    if (lastSpan > 0) {
                        float max = Math.max(originalBitmap.getWidth(), originalBitmap.getHeight());
                        // The radius follows the change in finger distance, kept between 8 view
                        // pixels and the picture's longer side: radius 100 with the span going
                        // from 200 to 220 becomes 110.
                        radius = Math.max(8 / getDisplayScale(), Math.min(max, radius * span / lastSpan));
                    }
                    float newAngle = pointerAngle(event);
                    // The band turns by the change in the fingers' angle; the circle does not use
                    // angle.
                    angle += newAngle - lastAngle;
                    lastSpan = span;
                    lastAngle = newAngle;
                } else {
                    // Finger movement in view pixels is divided by the display scale: at 0.5, a
                    // 10-pixel drag moves the centre 20 picture pixels, and the centre is then
                    // kept inside the picture.
                    float scale = getDisplayScale();
                    centerX = Math.max(0, Math.min(originalBitmap.getWidth(), centerX + (event.getX() - lastX) / scale));
                    centerY = Math.max(0, Math.min(originalBitmap.getHeight(), centerY + (event.getY() - lastY) / scale));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on moving the area from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                // With three or more fingers the new pair is the two lowest indexes other than the
                // lifted one, which become 0 and 1 in the next event: lifting 0 uses 1 and 2,
                // lifting 1 uses 0 and 2, lifting 2 uses 0 and 1.
                if (event.getPointerCount() > 2) {
                    int up = event.getActionIndex();
                    lastSpan = span(event, up == 0 ? 1 : 0, up <= 1 ? 2 : 1);
                    lastAngle = pointerAngle(event, up == 0 ? 1 : 0, up <= 1 ? 2 : 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Redrawing hides the outline unless showGuide keeps it.
                touching = false;
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming.
        return true;
    }

    private boolean onManualTouch(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        // Stroke points are kept in picture pixels, so strokes stay in place when the view size
        // changes.
        inverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The width goes from dp to view pixels to picture pixels, so the brush matches
                // the on-screen guide: 30 dp at density 2 and display scale 0.5 is 120 picture
                // pixels.
                currentStroke = new Stroke(manualPathSize * density / getDisplayScale(), manualEraser);
                currentStroke.path.moveTo(point[0], point[1]);
                // A dot is drawn for a tap.
                currentStroke.path.lineTo(point[0] + 0.1f, point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(point[0], point[1]);
                    strokes.add(currentStroke);
                    // A new stroke empties the redo stack, so redo cannot bring back strokes
                    // undone before it.
                    redoStrokes.clear();
                    currentStroke = null;
                    notifyStackChanged();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without being stored or reported.
                currentStroke = null;
                break;
            default:
                break;
        }
        // Redrawing on every event shows the stroke in progress, which drawArea draws after the
        // finished ones.
        invalidate();
        return true;
    }

    private static float span(MotionEvent event) {
        // Measures pointers 0 and 1, the pair that the pointer-up handling keeps in those indexes.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float span(MotionEvent event, int first, int second) {
        return (float) Math.hypot(event.getX(first) - event.getX(second), event.getY(first) - event.getY(second));
    }

    /**
     * Angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180.
     */
    private static float pointerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static float pointerAngle(MotionEvent event, int first, int second) {
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    /** One hand-painted stroke in picture pixels; an eraser stroke clears what is under it. */
    private static class Stroke {
        final Path path = new Path();
        final float width;
        final boolean eraser;

        Stroke(float width, boolean eraser) {
            this.width = width;
            this.eraser = eraser;
        }

        void draw(Canvas canvas, Paint paint) {
            paint.setStrokeWidth(width);
            // Only alpha matters in the mask, so any opaque colour would do.
            paint.setColor(Color.BLACK);
            // CLEAR wipes whatever the layer holds under the stroke; the Xfermode is reset
            // afterwards so the next stroke draws normally.
            paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            canvas.drawPath(path, paint);
            paint.setXfermode(null);
        }
    }

    public interface OnManualStackChangedListener {
        /**
         * Receives how many strokes undo and redo can still move.
         */
        void onStackChanged(int undoSize, int redoSize);
    }
}
