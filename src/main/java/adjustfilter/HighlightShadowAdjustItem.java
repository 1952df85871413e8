package adjustfilter;

import filter.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

/**
 * Below the middle it darkens the highlights, above it lifts the shadows.
 */
public class HighlightShadowAdjustItem extends AdjustItem {

    public HighlightShadowAdjustItem() {
        this(new GPUImageHighlightShadowFilter(0f, 1f));
    }

    private HighlightShadowAdjustItem(GPUImageHighlightShadowFilter filter) {
        super(filter, -1f, 1f, 0f, true, value -> {
            filter.setHighlights(value < 0 ? 1f + value : 1f);
            filter.setShadows(value > 0 ? value : 0f);
        });
    }
}
