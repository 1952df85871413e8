package adjustfilter;

import android.graphics.PointF;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Darkens the edges: the stronger, the nearer to the centre the dark ring starts. At 0 it starts
 * beyond the corners.
 */
public class VignetteAdjustItem extends AdjustItem {

    public VignetteAdjustItem() {
        this(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, start(0f), start(0f) + 0.45f));
    }

    private VignetteAdjustItem(GPUImageVignetteFilter filter) {
        super(filter, 0f, 1f, 0f, false, value -> {
            filter.setVignetteStart(start(value));
            filter.setVignetteEnd(start(value) + 0.45f);
        });
    }

    private static float start(float value) {
        return 1f - 0.7f * value;
    }
}
