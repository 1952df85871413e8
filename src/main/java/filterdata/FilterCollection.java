/*
 * Builds the whole catalogue in the constructor. addSet records each set and appends its filters
 * to one flat list, so flat indexes run set after set. getSetStartPosition and getSetPosition
 * convert between a set index and a flat index by summing set sizes in order. The glitch list and
 * the original filter stand apart from the flat list. getFilterName searches only the flat list.
 */
package filterdata;

import com.prisario.collagemakeart.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import filter.AdjustItem;
import filterset.FilterSet;
import glitch.GlitchFilter;

/**
 * The filters the editors offer: the original (no filter), sets of colour filters that share one
 * flat list in set order, and the glitch effects, whose first entry is "none".
 */
public class FilterCollection {
    /**
     * Not part of any set or of the flat list, so flat indexes count only the set filters.
     */
    private final AdjustItem originalFilter = new AdjustItem();
    private final List<FilterSet> filterSets = new ArrayList<>();
    private final List<AdjustItem> filters = new ArrayList<>();
    private final List<AdjustItem> glitchFilters = new ArrayList<>();

    public FilterCollection() {
        // The order of the addSet calls fixes the set indexes and the flat positions: classic
        // holds 0 to 3, warm holds 4 to 7 and cool holds 8 to 11.
        addSet(R.string.filter_set_classic, 0xFF8D6E63,
                new MatrixFilter(R.drawable.filter_sepia, R.string.filter_sepia,
                        row(0.393f, 0.769f, 0.189f, 0f), row(0.349f, 0.686f, 0.168f, 0f), row(0.272f, 0.534f, 0.131f, 0f)),
                new MatrixFilter(R.drawable.filter_mono, R.string.filter_mono,
                        row(0.299f, 0.587f, 0.114f, 0f), row(0.299f, 0.587f, 0.114f, 0f), row(0.299f, 0.587f, 0.114f, 0f)),
                new MatrixFilter(R.drawable.filter_vintage, R.string.filter_vintage,
                        row(0.8f, 0.15f, 0.05f, 0.06f), row(0.1f, 0.75f, 0.05f, 0.04f), row(0.05f, 0.1f, 0.6f, 0.08f)),
                new MatrixFilter(R.drawable.filter_fade, R.string.filter_fade,
                        row(0.75f, 0f, 0f, 0.12f), row(0f, 0.75f, 0f, 0.12f), row(0f, 0f, 0.75f, 0.12f)));
        addSet(R.string.filter_set_warm, 0xFFE3894B,
                new MatrixFilter(R.drawable.filter_sunset, R.string.filter_sunset,
                        row(1.1f, 0f, 0f, 0.05f), row(0f, 0.95f, 0f, 0.01f), row(0f, 0f, 0.8f, 0f)),
                new MatrixFilter(R.drawable.filter_amber, R.string.filter_amber,
                        row(1f, 0.1f, 0f, 0.04f), row(0.05f, 0.95f, 0f, 0.02f), row(0f, 0f, 0.7f, 0f)),
                new MatrixFilter(R.drawable.filter_rose, R.string.filter_rose,
                        row(1.05f, 0f, 0.05f, 0.04f), row(0f, 0.9f, 0f, 0f), row(0.05f, 0f, 0.95f, 0.03f)),
                new MatrixFilter(R.drawable.filter_honey, R.string.filter_honey,
                        row(0.9f, 0.2f, 0f, 0.05f), row(0.1f, 0.85f, 0f, 0.04f), row(0f, 0.1f, 0.6f, 0f)));
        addSet(R.string.filter_set_cool, 0xFF4B86B4,
                new MatrixFilter(R.drawable.filter_ocean, R.string.filter_ocean,
                        row(0.8f, 0f, 0f, 0f), row(0f, 0.95f, 0.05f, 0.02f), row(0f, 0.05f, 1.1f, 0.05f)),
                new MatrixFilter(R.drawable.filter_frost, R.string.filter_frost,
                        row(0.85f, 0.05f, 0.05f, 0.05f), row(0.05f, 0.9f, 0.05f, 0.06f), row(0.05f, 0.05f, 1f, 0.1f)),
                new MatrixFilter(R.drawable.filter_mint, R.string.filter_mint,
                        row(0.85f, 0f, 0f, 0f), row(0f, 1.05f, 0f, 0.04f), row(0f, 0.1f, 0.9f, 0.03f)),
                new MatrixFilter(R.drawable.filter_night, R.string.filter_night,
                        row(0.6f, 0.1f, 0f, 0f), row(0.05f, 0.7f, 0.05f, 0f), row(0.1f, 0.1f, 0.9f, 0.04f)));
        // The plain AdjustItem is the "none" entry, so the real glitch effects sit at indexes 1 to
        // 3.
        glitchFilters.add(new AdjustItem());
        glitchFilters.add(new GlitchFilter(R.drawable.filter_glitch_split, R.string.filter_glitch_split, 0.02f, 0f, 0f));
        glitchFilters.add(new GlitchFilter(R.drawable.filter_glitch_shift, R.string.filter_glitch_shift, 0f, 0.015f, 0.08f));
        glitchFilters.add(new GlitchFilter(R.drawable.filter_glitch_bands, R.string.filter_glitch_bands, 0.01f, 0.01f, 0.2f));
    }

    /**
     * A row is one output channel: the weights of input red, green and blue, then an offset. In
     * mono the three rows are equal, so each channel gets the same 0.299R + 0.587G + 0.114B, which
     * is a grey.
     */
    private static float[] row(float red, float green, float blue, float offset) {
        return new float[]{red, green, blue, offset};
    }

    /**
     * The same item objects go into the set and into the flat list, so the set sizes summed in
     * order match the flat positions. Arrays.asList gives a fixed-size list backed by the varargs
     * array.
     */
    private void addSet(int name, int color, AdjustItem... setFilters) {
        filterSets.add(new FilterSet(name, color, Arrays.asList(setFilters)));
        filters.addAll(Arrays.asList(setFilters));
    }

    /**
     * The filter that leaves the photo as it is.
     */
    public AdjustItem getOriginalFilter() {
        return originalFilter;
    }

    /**
     * These getters return the live lists, so a caller's change alters the catalogue and the
     * position arithmetic.
     */
    public List<FilterSet> getFilterSets() {
        return filterSets;
    }

    /**
     * All sets' filters in one list, set after set.
     */
    public List<AdjustItem> getFilters() {
        return filters;
    }

    public List<AdjustItem> getGlitchFilters() {
        return glitchFilters;
    }

    /**
     * The index in getFilters() of the first filter of set setPosition.
     */
    public int getSetStartPosition(int setPosition) {
        // Sums the sizes of the sets before it. For example, setPosition 2 gives 4 + 4 = 8, and
        // setPosition 0 gives 0. A setPosition past the last set makes get throw.
        int start = 0;
        for (int i = 0; i < setPosition; i++) {
            start += filterSets.get(i).getFilters().size();
        }
        return start;
    }

    /**
     * The set that holds the filter at index position of getFilters().
     */
    public int getSetPosition(AdjustItem filter, int position) {
        // Finds the first set whose running end exceeds position. For example, position 5: after
        // set 0, end = 4 and 5 < 4 fails; after set 1, end = 8, so 1 is returned. A position of 12
        // or more falls through to the last set.
        int end = 0;
        for (int i = 0; i < filterSets.size(); i++) {
            end += filterSets.get(i).getFilters().size();
            if (position < end) {
                return i;
            }
        }
        return filterSets.size() - 1;
    }

    /**
     * The name (string resource) of the filter whose thumbnail is thumbResId, 0 if none has it.
     */
    public int getFilterName(int thumbResId) {
        // The first match in flat order wins, and 0 means no set filter has that thumbnail.
        for (AdjustItem filter : filters) {
            if (filter.getThumbResId() == thumbResId) {
                return filter.getName();
            }
        }
        return 0;
    }
}
