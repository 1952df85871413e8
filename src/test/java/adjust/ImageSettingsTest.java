package adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import adjustfilter.ContrastAdjustItem;
import app.ui.config.AdjustItemUtil;
import filter.AdjustFilter;
import filter.AdjustItem;

@RunWith(RobolectricTestRunner.class)
public class ImageSettingsTest {

    /**
     * Settings are never changed in place, and a photo whose adjustment moved is not taken for
     * the one loaded before (the cache key follows the values).
     */
    @Test
    public void withCallsLeaveTheOldSettingsAndTheKeyFollowsTheValues() {
        Context context = RuntimeEnvironment.getApplication();
        AdjustItem contrast = new ContrastAdjustItem();
        AdjustFilter adjustFilter = new AdjustFilter(new ArrayList<>(Arrays.asList(contrast)));
        ImageSettings plain = new ImageSettings(context);
        ImageSettings adjusted = plain.withAdjustFilter(context, adjustFilter).withFilter(context, new AdjustItem(), 2);
        assertNull(plain.adjustFilter());
        assertEquals(adjustFilter, adjusted.adjustFilter());
        assertEquals(2, adjusted.filterSetPosition());
        int key = adjusted.hashCode();
        AdjustItemUtil.setProgress(contrast, 80);
        assertNotEquals(key, adjusted.hashCode());
    }

    /** A flip then a turn by 90 shows what a turn by 270 then the same flip shows. */
    @Test
    public void aTurnAfterOneFlipIsStoredAsItIsSeen() {
        Context context = RuntimeEnvironment.getApplication();
        ImageSettings plain = new ImageSettings(context);
        assertEquals(plain.withTransform(context, 270, false, false).withTransform(context, 0, true, false),
                plain.withTransform(context, 0, true, false).withTransform(context, 90, false, false));
    }
}
