/*
 * Checks how 0 to 100 slider progress maps to adjustment values and back, for items that start at
 * zero and items centred at 50. It also checks that setting each item to its default progress
 * makes it default again.
 */
package app.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import adjustfilter.BrightnessAdjustItem;
import adjustfilter.VignetteAdjustItem;
import filter.AdjustFilter;
import filter.AdjustItem;
import filter.HueAdjustItem;

@RunWith(RobolectricTestRunner.class)
public class AdjustItemUtilTest {

    @Test
    public void progressRoundTripsForOneSidedAndTwoSidedItems() {
        AdjustItem oneSided = new VignetteAdjustItem();
        AdjustItem twoSided = new BrightnessAdjustItem();
        // isDoubleOri tells the two kinds apart: vignette starts at 0, brightness in the middle.
        assertFalse(AdjustItemUtil.isDoubleOri(oneSided));
        assertTrue(AdjustItemUtil.isDoubleOri(twoSided));
        assertEquals(0, AdjustItemUtil.getDefaultProgress(oneSided));
        assertEquals(50, AdjustItemUtil.getDefaultProgress(twoSided));
        // Every one of the 101 steps must read back as set, so rounding in the conversion can lose
        // none.
        for (int progress = 0; progress <= 100; progress++) {
            AdjustItemUtil.setProgress(oneSided, progress);
            AdjustItemUtil.setProgress(twoSided, progress);
            assertEquals(progress, AdjustItemUtil.getProgress(oneSided));
            assertEquals(progress, AdjustItemUtil.getProgress(twoSided));
        }
        AdjustItemUtil.setProgress(twoSided, 0);
        // For brightness, progress 0 is -0.3 and 50 is 0, the centre of its range.
        assertEquals(-0.3f, twoSided.getValue(), 1e-6f);
        AdjustItemUtil.setProgress(twoSided, 50);
        assertEquals(0f, twoSided.getValue(), 1e-6f);
        // Centred items show the distance from 50, doubled and signed: 75 shows +50 and 25 shows
        // -50. Other items show progress as it is.
        assertEquals("+50", AdjustItemUtil.formatProgress(75, true));
        assertEquals("-50", AdjustItemUtil.formatProgress(25, true));
        assertEquals("30", AdjustItemUtil.formatProgress(30, false));
    }

    @Test
    public void resettingEachItemToItsDefaultProgressRestoresTheDefaults() {
        AdjustFilter adjustFilter = new AdjustFilter(new ArrayList<>(Arrays.<AdjustItem>asList(
                new BrightnessAdjustItem(), new HueAdjustItem(), new VignetteAdjustItem())));
        AdjustItemUtil.setProgress(adjustFilter.getAdjustItems().get(0), 80);
        AdjustItemUtil.setProgress(adjustFilter.getAdjustItems().get(2), 40);
        // Moved items are no longer default; hue, left alone, is reset too.
        assertFalse(AdjustItemUtil.isDefaultValue(adjustFilter.getAdjustItems().get(0)));
        assertFalse(AdjustItemUtil.isDefaultValue(adjustFilter.getAdjustItems().get(2)));
        for (AdjustItem item : adjustFilter.getAdjustItems()) {
            AdjustItemUtil.setProgress(item, AdjustItemUtil.getDefaultProgress(item));
            assertTrue(AdjustItemUtil.isDefaultValue(item));
        }
        // After the reset both moved items are back at value 0.
        assertEquals(0f, adjustFilter.getAdjustItems().get(0).getValue(), 1e-6f);
        assertEquals(0f, adjustFilter.getAdjustItems().get(2).getValue(), 1e-6f);
    }
}
