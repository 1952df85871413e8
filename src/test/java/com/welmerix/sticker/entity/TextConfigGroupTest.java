/*
 * Reads the bundled bubble config JSON asset with Gson into an array of TextConfigGroup and checks
 * the second config of the first group, both the fields the asset sets and the ones it leaves at
 * their defaults. Robolectric supplies the application whose asset manager opens the file.
 */
package com.welmerix.sticker.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextConfigGroupTest {

    @Test
    public void textStyleAssetReadsIntoTheConfigs() throws Exception {
        // The asset that TextStyleUtils.loadBubbleConfigs reads.
        try (Reader reader = new InputStreamReader(RuntimeEnvironment.getApplication().getAssets()
                .open("config/bubble_config.json"), StandardCharsets.UTF_8)) {
            // Gson fills the array straight from the reader, and try-with-resources closes the
            // asset stream even when an assertion fails.
            TextConfigGroup[] groups = new Gson().fromJson(reader, TextConfigGroup[].class);
            // Index 1 of the first group is the entry with a border; the entry at index 0 is not
            // checked here.
            TextConfig bordered = groups[0].getTextConfigs().get(1);
            assertEquals(0, bordered.getBorderColorEntityIndex());
            assertEquals(50, bordered.getBorderColorRatio());
            assertTrue(bordered.isBold());
            // Unset values keep their defaults: no shadow, full text colour.
            assertEquals(-1, bordered.getShadowColorEntityIndex());
            assertEquals(100, bordered.getTextColorRatio());
            // A plain background: a bubble config without a bubble.
            assertNull(bordered.getTextBubbleConfig().getBubble());
            assertFalse(bordered.getTextBubbleConfig().isOnline());
        }
    }
}
