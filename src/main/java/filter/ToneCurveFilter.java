/*
 * Keeps four editable curve arrays, each starting as the identity, and hands them to the GPUImage
 * tone curve filter only when applyCurves runs. Writes into the arrays the getters return change
 * nothing on screen until that call.
 */
package filter;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Tone curves for all channels together and for red, green and blue: each curve holds the output
 * level (0 to 1) of 256 input levels. Callers write the arrays in place, then apply them.
 */
public class ToneCurveFilter extends AdjustItem {
    public static final int LEVELS = 256;

    private final GPUImageToneCurveFilter toneCurveFilter;
    private final float[] rgbCurve = identity();
    private final float[] redCurve = identity();
    private final float[] greenCurve = identity();
    private final float[] blueCurve = identity();

    public ToneCurveFilter() {
        this(new GPUImageToneCurveFilter());
    }

    private ToneCurveFilter(GPUImageToneCurveFilter toneCurveFilter) {
        // The range 0 to 1 and the default 0 are given, but no value setter is passed, so the
        // curves reach the filter only through applyCurves.
        super(toneCurveFilter, 0f, 1f, 0f, false, null);
        this.toneCurveFilter = toneCurveFilter;
    }

    private static float[] identity() {
        float[] curve = new float[LEVELS];
        for (int i = 0; i < LEVELS; i++) {
            // Output equals input. For example, i = 0 gives 0, i = 128 gives 128/255 ≈ 0.502, and
            // i = 255 gives 1.
            curve[i] = i / (float) (LEVELS - 1);
        }
        return curve;
    }

    public float[] getRgbCurve() {
        return rgbCurve;
    }

    public float[] getRedCurve() {
        return redCurve;
    }

    public float[] getGreenCurve() {
        return greenCurve;
    }

    public float[] getBlueCurve() {
        return blueCurve;
    }

    public void applyCurves() {
        // Each call builds new point arrays from the arrays' current contents, so a later edit
        // needs another call.
        toneCurveFilter.setRgbCompositeControlPoints(toPoints(rgbCurve));
        toneCurveFilter.setRedControlPoints(toPoints(redCurve));
        toneCurveFilter.setGreenControlPoints(toPoints(greenCurve));
        toneCurveFilter.setBlueControlPoints(toPoints(blueCurve));
    }

    private static PointF[] toPoints(float[] curve) {
        PointF[] points = new PointF[curve.length];
        for (int i = 0; i < curve.length; i++) {
            // x spreads the indexes evenly over 0 to 1 as i / (length - 1), so a 256-entry curve
            // gives 256 control points with x = i/255 and y equal to the stored level.
            points[i] = new PointF(i / (float) (curve.length - 1), curve[i]);
        }
        return points;
    }
}
