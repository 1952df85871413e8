package adjustfilter;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;

/**
 * Lowers or raises the exposure by up to one stop.
 */
public class ExposureAdjustItem extends AdjustItem {

    public ExposureAdjustItem() {
        this(new GPUImageExposureFilter(0f));
    }

    private ExposureAdjustItem(GPUImageExposureFilter filter) {
        super(filter, -1f, 1f, 0f, true, filter::setExposure);
    }
}
