/*
 * Sharpens the photo through a GPU sharpen filter that starts at 0 and takes each new value
 * through setSharpness.
 */
package adjustfilter;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Sharpens the photo.
 */
public class SharpenAdjustItem extends AdjustItem {

    public SharpenAdjustItem() {
        this(new GPUImageSharpenFilter(0f));
    }

    private SharpenAdjustItem(GPUImageSharpenFilter filter) {
        super(filter, 0f, 2f, 0f, false, filter::setSharpness);
    }
}
