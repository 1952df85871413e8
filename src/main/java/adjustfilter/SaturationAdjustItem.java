package adjustfilter;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Takes colour out (down to grey) or adds it.
 */
public class SaturationAdjustItem extends AdjustItem {

    public SaturationAdjustItem() {
        this(new GPUImageSaturationFilter(1f));
    }

    private SaturationAdjustItem(GPUImageSaturationFilter filter) {
        super(filter, 0f, 2f, 1f, true, filter::setSaturation);
    }
}
