package adjustfilter;

import android.content.Context;

import filter.AdjustItem;

/**
 * A slot of the editor's filter chain that no setting reaches: it draws the photo unchanged.
 */
public class FilterPagerItem extends AdjustItem {

    public FilterPagerItem(Context context) {
        super();
    }
}
