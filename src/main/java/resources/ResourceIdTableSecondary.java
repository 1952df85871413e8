package resources;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class ResourceIdTableSecondary {
    private ResourceIdTableSecondary() {
    }

    public static final int fragmentGpuFilter = R.layout.fragment_gpu_filter;
    public static final int fragmentHdr = R.layout.fragment_hdr;
    public static final int itemFilterTab = R.layout.item_filter_tab;
}
