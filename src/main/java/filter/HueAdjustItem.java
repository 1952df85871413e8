package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

/**
 * Turns the hues by up to half a turn either way.
 */
public class HueAdjustItem extends AdjustItem {

    public HueAdjustItem() {
        this(new GPUImageHueFilter(0f));
    }

    private HueAdjustItem(GPUImageHueFilter filter) {
        super(filter, -180f, 180f, 0f, true, filter::setHue);
    }
}
