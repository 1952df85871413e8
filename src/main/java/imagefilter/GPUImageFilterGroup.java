package imagefilter;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The library's filter group, built from a list of any filter type, whose slots can be swapped.
 */
public class GPUImageFilterGroup extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup {

    public GPUImageFilterGroup(List<? extends GPUImageFilter> filters) {
        super(new ArrayList<GPUImageFilter>(filters));
    }

    /**
     * Puts filter in slot index. The group must be set on its view again to be drawn with it.
     */
    public void replaceFilter(int index, GPUImageFilter filter) {
        getFilters().set(index, filter);
        updateMergedFilters();
    }
}
