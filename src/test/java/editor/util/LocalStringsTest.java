/*
 * Checks LocalStrings translation. Tables keyed by locale are loaded from JSON, and translate uses
 * the current locale's table unless the English setting is on, in which case it uses the en table,
 * with the key itself as the fallback. A second test maps category names to string resources,
 * keeps unknown names as they are, and turns null into an empty string.
 */
package editor.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonParser;
import com.lb.library.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocalStringsTest {

    @Test
    @Config(qualifiers = "zh-rTW")
    public void translatesByLocaleUnlessEnglishIsChosen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        // The fr entry is an array rather than an object, yet loading still succeeds and the other
        // locales stay usable.
        LocalStrings.setLocalStrings(JsonParser.parseString(
                "{\"zh_TW\":{\"Flower\":\"花\"},\"en\":{\"Flower\":\"Flowers\"},\"fr\":[1]}").getAsJsonObject());
        // A later table merges into the first: old entries stay.
        LocalStrings.setLocalStrings(JsonParser.parseString("{\"zh_TW\":{\"Sky\":\"天空\"}}").getAsJsonObject());

        AppSettings.getInstance().setUseEnglishLanguage(false);
        assertEquals("花", LocalStrings.translate("Flower"));
        assertEquals("天空", LocalStrings.translate("Sky"));
        // A key that is missing from the table comes back unchanged.
        assertEquals("Car", LocalStrings.translate("Car"));

        AppSettings.getInstance().setUseEnglishLanguage(true);
        assertEquals("Flowers", LocalStrings.translate("Flower"));
        // Sky has no en entry, so the key itself is returned even though zh_TW has a translation.
        assertEquals("Sky", LocalStrings.translate("Sky"));
    }

    @Test
    public void categoryNamesComeFromStringsAndUnknownOnesStay() {
        Context context = RuntimeEnvironment.getApplication();
        // New Year is a known category and resolves through its string resource.
        assertEquals(context.getString(app.resources2.ResourceIdTableTwo.categoryNewYear),
                LocalStrings.getLocalizedCategoryName(context, "New Year"));
        assertEquals("Robots", LocalStrings.getLocalizedCategoryName(context, "Robots"));
        assertEquals("", LocalStrings.getLocalizedCategoryName(context, null));
    }
}
