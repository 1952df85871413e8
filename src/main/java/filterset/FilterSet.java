package filterset;

import java.util.List;

import filter.AdjustItem;

/**
 * A named set of filters; the list shows the set's name on its colour.
 */
public class FilterSet {
    private final int name;
    private final int color;
    private final List<AdjustItem> filters;

    public FilterSet(int name, int color, List<AdjustItem> filters) {
        this.name = name;
        this.color = color;
        this.filters = filters;
    }

    /**
     * The name's string resource.
     */
    public int getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public List<AdjustItem> getFilters() {
        return filters;
    }
}
