package filterdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import filter.AdjustItem;
import filterset.FilterSet;
import glitch.GlitchFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterCollectionTest {

    /**
     * The filter list and the set tabs share one index space: a set starts where the filters of
     * the sets before it end, and every filter maps back to the set it was listed in.
     */
    @Test
    public void setsAndTheFlatFilterListAgree() {
        FilterCollection collection = new FilterCollection();
        int position = 0;
        for (int set = 0; set < collection.getFilterSets().size(); set++) {
            FilterSet filterSet = collection.getFilterSets().get(set);
            assertEquals(position, collection.getSetStartPosition(set));
            for (AdjustItem filter : filterSet.getFilters()) {
                assertEquals(filter, collection.getFilters().get(position));
                assertEquals(set, collection.getSetPosition(filter, position));
                assertEquals(filter.getName(), collection.getFilterName(filter.getThumbResId()));
                position++;
            }
        }
        assertEquals(collection.getFilters().size(), position);
        assertTrue(collection.getGlitchFilters().get(1) instanceof GlitchFilter);
    }
}
