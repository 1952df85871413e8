package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Warms or cools the photo around the neutral white balance of 5000 K.
 */
public class ColorTemperatureAdjustItem extends AdjustItem {

    public ColorTemperatureAdjustItem() {
        this(new GPUImageWhiteBalanceFilter(5000f, 0f));
    }

    private ColorTemperatureAdjustItem(GPUImageWhiteBalanceFilter filter) {
        super(filter, 3500f, 6500f, 5000f, true, filter::setTemperature);
    }
}
