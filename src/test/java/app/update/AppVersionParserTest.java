/*
 * Parses update XML from a string and checks the version code it reports.
 */
package app.update;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AppVersionParserTest {

    private static int parse(String xml) {
        return new AppVersionParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8")
                .getVersionCode();
    }

    @Test
    public void readsTheVersionOfTheFirstItem() {
        // Only the first item counts: 42, not 50.
        assertEquals(42, parse("<update><item app_version=\"42\"/><item app_version=\"50\"/></update>"));
    }

    @Test
    public void brokenXmlLeavesTheVersionUndetermined() {
        // Cut-off XML gives 0 instead of an error.
        assertEquals(0, parse("<update><ite"));
    }
}
