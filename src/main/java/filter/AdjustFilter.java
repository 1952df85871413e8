package filter;

import java.util.List;

/**
 * The adjustments of one photo, drawn one after another. The items are held in the list that the
 * filter was built from, so a change to an item shows in the filter.
 */
public class AdjustFilter extends AdjustItem {
    private final List<AdjustItem> items;

    public AdjustFilter(List<AdjustItem> items) {
        super(items, 0f, 1f, 1f, false, null);
        this.items = items;
    }

    public List<AdjustItem> getAdjustItems() {
        return items;
    }

    @Override
    public String getKey() {
        StringBuilder key = new StringBuilder("adjust");
        for (AdjustItem item : items) {
            key.append('|').append(item.getKey());
        }
        return key.toString();
    }
}
