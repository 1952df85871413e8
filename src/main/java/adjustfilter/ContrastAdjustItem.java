/*
 * Changes the contrast through a GPU contrast filter that starts at 1 and takes each new value
 * through setContrast.
 */
package adjustfilter;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * Lowers or raises the contrast.
 */
public class ContrastAdjustItem extends AdjustItem {

    public ContrastAdjustItem() {
        this(new GPUImageContrastFilter(1f));
    }

    private ContrastAdjustItem(GPUImageContrastFilter filter) {
        super(filter, 0.5f, 1.5f, 1f, true, filter::setContrast);
    }
}
