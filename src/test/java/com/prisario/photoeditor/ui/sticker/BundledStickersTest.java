package com.prisario.photoeditor.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.lb.library.IoUtils;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.LocalStickerGroup;

import config.FilterConfig;
import editor.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.List;

import utils.JsonUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundledStickersTest {

    /** The sticker menu's built-in groups: every sticker of the config is a picture in the assets. */
    @Test
    public void everyBundledStickerIsAnAssetPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String config = new FilterConfig().getStickerConfig().getAssetPath();
        List<LocalStickerGroup> groups = JsonUtils.parseList(IoUtils.readString(app.getAssets().open(config)), LocalStickerGroup.class);
        assertEquals(2, groups.size());
        for (LocalStickerGroup group : groups) {
            assertTrue(group.getStickerList().size() > 0);
            for (LocalSticker sticker : group.getStickerList()) {
                try (InputStream in = app.getAssets().open(sticker.getPath().substring(StoragePaths.assetPathPrefix.length()))) {
                    assertTrue(BitmapFactory.decodeStream(in).getWidth() > 0);
                }
            }
        }
    }
}
