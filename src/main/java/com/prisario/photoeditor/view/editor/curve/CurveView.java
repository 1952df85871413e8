/*
 * Keeps a separate list of dots for each colour channel, sorted by input level, and edits only the
 * channel chosen by setColorAdjustType. Touch pixels become levels through a margin of one dot
 * radius on each side. A down either picks an existing dot or inserts one, and moves then drag
 * that dot between its neighbours. Each edit goes through notifyChanged, which redraws and gives
 * the listener the sampled curves of all four channels, even when only one channel changed.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import curve.ColorChannel;

/**
 * Edits a tone curve per channel through its dots (input and output level from 0 to 1, joined by
 * straight lines). A touch takes the dot under the finger, or sets a new one there, and drags it;
 * the two end dots move only up and down. Every change reports all four curves, each sampled at
 * SAMPLES input levels.
 */
public class CurveView extends View {
    public static final int SAMPLES = 512;
    /**
     * The smallest input-level gap kept between neighbouring dots. It keeps x strictly increasing,
     * so the interpolation in sample never divides by zero.
     */
    private static final float MIN_GAP = 0.02f;

    private final Map<ColorChannel, List<PointF>> dots = new EnumMap<>(ColorChannel.class);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float dotRadius;
    private ColorChannel channel = ColorChannel.RGB;
    /**
     * The index of the taken dot in the shown channel's list, or -1 when no dot is taken. It is
     * cleared whenever the list or the channel changes, so it never points into another list.
     */
    private int currentDot = -1;
    private CurveChangeListener listener;

    public interface CurveChangeListener {
        void onCurveChanged(float[] rgb, float[] r, float[] g, float[] b);
    }

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 6 dp. The same length is the plot's margin, and a third of it is the
        // curve's stroke width.
        dotRadius = 6 * getResources().getDisplayMetrics().density;
        gridPaint.setColor(0x66FFFFFF);
        gridPaint.setStrokeWidth(1);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(dotRadius / 3);
        // Each channel gets its own identity list from (0,0) to (1,1), so an edit to one channel
        // never touches another.
        for (ColorChannel c : ColorChannel.values()) {
            dots.put(c, defaultDots());
        }
    }

    private static List<PointF> defaultDots() {
        List<PointF> list = new ArrayList<>();
        list.add(new PointF(0f, 0f));
        list.add(new PointF(1f, 1f));
        return list;
    }

    public void setOnCurveChangeListener(CurveChangeListener listener) {
        this.listener = listener;
    }

    public void setColorAdjustType(ColorChannel channel) {
        this.channel = channel;
        currentDot = -1;
        invalidate();
    }

    /**
     * Puts the shown channel's curve back to a straight line.
     */
    public void reset() {
        dots.put(channel, defaultDots());
        currentDot = -1;
        notifyChanged();
    }

    public void removeCurrentAdjustDot() {
        if (canMoveCurrentAdjustDot()) {
            dots.get(channel).remove(currentDot);
            currentDot = -1;
            notifyChanged();
        }
    }

    /**
     * True when a dot between the two ends is taken, which can also be removed.
     */
    public boolean canMoveCurrentAdjustDot() {
        // Index 0 and the last index are the end dots. A value of -1 fails the first test.
        return currentDot > 0 && currentDot < dots.get(channel).size() - 1;
    }

    public boolean getCurrentAdjustIsDefault() {
        List<PointF> list = dots.get(channel);
        // Only the two end dots at their starting places count as default. A moved end dot or any
        // middle dot makes this false.
        return list.size() == 2 && list.get(0).equals(0f, 0f) && list.get(1).equals(1f, 1f);
    }

    /**
     * The curve of channel at SAMPLES evenly spaced input levels.
     */
    float[] sample(ColorChannel c) {
        List<PointF> list = dots.get(c);
        float[] samples = new float[SAMPLES];
        // The sample levels and the dots both rise in x, so the segment index only moves forward,
        // and one pass covers all samples.
        int segment = 0;
        for (int i = 0; i < SAMPLES; i++) {
            // x runs from 0 to 1 inclusive. For example, sample 256 lies at 256/511 ≈ 0.501.
            float x = i / (float) (SAMPLES - 1);
            // The loop stops at the last segment, so it never reads past the end of the list.
            while (segment < list.size() - 2 && x > list.get(segment + 1).x) {
                segment++;
            }
            PointF a = list.get(segment);
            PointF b = list.get(segment + 1);
            if (x <= a.x) {
                samples[i] = a.y;
            } else if (x >= b.x) {
                samples[i] = b.y;
            } else {
                // The value is interpolated along a straight line. With a at (0.25, 0.5), b at
                // (0.75, 1) and x at 0.5, it is 0.5 + 0.5 × 0.25 / 0.5 = 0.75.
                samples[i] = a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
            }
        }
        return samples;
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            // All four curves are resampled on every call, and that includes each drag step.
            listener.onCurveChanged(sample(ColorChannel.RGB), sample(ColorChannel.R), sample(ColorChannel.G),
                    sample(ColorChannel.B));
        }
    }

    private float plotWidth() {
        // The margin of one dot radius keeps the end dots drawn whole inside the view.
        return getWidth() - 2 * dotRadius;
    }

    private float plotHeight() {
        return getHeight() - 2 * dotRadius;
    }

    private float toX(float level) {
        return dotRadius + level * plotWidth();
    }

    private float toY(float level) {
        // Levels grow upward, so level 1 maps to the top margin and level 0 to the bottom.
        return dotRadius + (1 - level) * plotHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view smaller than its margins has no plot, so touches are ignored instead of being
        // divided by a size of zero or less.
        if (plotWidth() <= 0 || plotHeight() <= 0) {
            return false;
        }
        // Levels are clamped to 0..1, so dragging outside the plot pins the dot to its edge.
        float x = Math.max(0f, Math.min(1f, (event.getX() - dotRadius) / plotWidth()));
        float y = Math.max(0f, Math.min(1f, 1 - (event.getY() - dotRadius) / plotHeight()));
        List<PointF> list = dots.get(channel);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Hit testing uses the raw pixels, not the clamped levels.
                currentDot = findDot(list, event.getX(), event.getY());
                invalidate();
                if (currentDot < 0) {
                    // The loop finds the first dot past the left end whose x is not below the
                    // touch, and at most the right end. The new dot goes between index - 1 and
                    // index.
                    int index = 1;
                    while (index < list.size() - 1 && list.get(index).x < x) {
                        index++;
                    }
                    // A dot closer than MIN_GAP to a neighbour is not added, but the touch is
                    // still consumed. With only the end dots, a touch at x 0.01 adds nothing.
                    if (x - list.get(index - 1).x < MIN_GAP || list.get(index).x - x < MIN_GAP) {
                        return true;
                    }
                    list.add(index, new PointF(x, y));
                    currentDot = index;
                    notifyChanged();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A down that added no dot leaves currentDot at -1, so later moves do nothing.
                if (currentDot >= 0) {
                    PointF dot = list.get(currentDot);
                    // End dots keep their x. A middle dot is clamped MIN_GAP inside its
                    // neighbours, which keeps the list sorted: between 0.3 and 0.5, a drag to 0.6
                    // stops at 0.48.
                    if (canMoveCurrentAdjustDot()) {
                        dot.x = Math.max(list.get(currentDot - 1).x + MIN_GAP,
                                Math.min(list.get(currentDot + 1).x - MIN_GAP, x));
                    }
                    dot.y = y;
                    notifyChanged();
                }
                return true;
            default:
                return true;
        }
    }

    private int findDot(List<PointF> list, float touchX, float touchY) {
        // A dot is hit within three radii on both axes. When dots overlap, the first one in list
        // order wins.
        float reach = dotRadius * 3;
        for (int i = 0; i < list.size(); i++) {
            PointF dot = list.get(i);
            if (Math.abs(toX(dot.x) - touchX) < reach && Math.abs(toY(dot.y) - touchY) < reach) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Five lines are drawn in each direction, at each quarter level from 0 to 1.
        for (int i = 0; i <= 4; i++) {
            float level = i / 4f;
            canvas.drawLine(toX(level), toY(0), toX(level), toY(1), gridPaint);
            canvas.drawLine(toX(0), toY(level), toX(1), toY(level), gridPaint);
        }
        // The curve uses the colour of its channel. RGB, and any other channel, is drawn in white.
        int color = channel == ColorChannel.R ? Color.RED
                : channel == ColorChannel.G ? Color.GREEN : channel == ColorChannel.B ? Color.BLUE : Color.WHITE;
        curvePaint.setColor(color);
        List<PointF> list = dots.get(channel);
        path.reset();
        for (int i = 0; i < list.size(); i++) {
            PointF dot = list.get(i);
            if (i == 0) {
                path.moveTo(toX(dot.x), toY(dot.y));
            } else {
                path.lineTo(toX(dot.x), toY(dot.y));
            }
        }
        canvas.drawPath(path, curvePaint);
        for (int i = 0; i < list.size(); i++) {
            // The taken dot is filled in the curve's colour, and the other dots in white.
            dotPaint.setColor(i == currentDot ? color : Color.WHITE);
            canvas.drawCircle(toX(list.get(i).x), toY(list.get(i).y), dotRadius, dotPaint);
        }
    }
}
