/*
 * Brightens or darkens the photo through a GPU brightness filter that starts at 0 and takes each
 * new value through setBrightness.
 */
package adjustfilter;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * Darkens or brightens the photo.
 */
public class BrightnessAdjustItem extends AdjustItem {

    public BrightnessAdjustItem() {
        this(new GPUImageBrightnessFilter(0f));
    }

    private BrightnessAdjustItem(GPUImageBrightnessFilter filter) {
        super(filter, -0.3f, 0.3f, 0f, true, filter::setBrightness);
    }
}
