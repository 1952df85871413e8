/*
 * Loads the mosaic groups from MosaicDataManager and checks three things: the first entry of the
 * first group uses the 0_shader asset, no group is empty, and every shader path opens from the
 * assets and decodes to a bitmap. Native graphics mode makes BitmapFactory decode the real file
 * contents.
 */
package editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.lb.library.AppContextHolder;
import com.prisario.photoeditor.entity.MosaicGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicDataManagerTest {

    /**
     * The mosaic tool starts on the first mosaic of the first group (pixelate) and opens every
     * shader from the assets as a bitmap.
     */
    @Test
    public void everyShaderDecodesFromTheAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        List<MosaicGroup> groups = MosaicDataManager.getInstance().getMosaicGroups();

        assertEquals("mosaic/0_shader.webp", groups.get(0).getMosaicList().get(0).getShaderPath());
        for (MosaicGroup group : groups) {
            // The group name is the failure message, so a failure names the group that came back
            // empty.
            assertFalse(group.getGroup(), group.getMosaicList().isEmpty());
            for (MosaicGroup.MosaicEntity entity : group.getMosaicList()) {
                try (InputStream in = app.getAssets().open(entity.getShaderPath())) {
                    // decodeStream returns null when the data is not a decodable image, and the
                    // shader path is the failure message.
                    assertNotNull(entity.getShaderPath(), BitmapFactory.decodeStream(in));
                }
            }
        }
    }
}
