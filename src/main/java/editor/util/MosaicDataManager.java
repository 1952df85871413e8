package editor.util;

import com.lb.library.AppContextHolder;
import com.lb.library.IoUtils;
import com.prisario.photoeditor.entity.MosaicGroup;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import utils.JsonUtils;

/**
 * The mosaic groups of the mosaic tool, read once from assets/mosaic/mosaic.json. Each entity names
 * its shader image in the assets; "mosaic/0_shader.webp" (pixelate) and "mosaic/1_shader.webp"
 * (blur) are made from the photo instead.
 */
public class MosaicDataManager {
    private static final String CONFIG = "mosaic/mosaic.json";
    private static final MosaicDataManager INSTANCE = new MosaicDataManager();

    private List<MosaicGroup> mosaicGroups;

    private MosaicDataManager() {
    }

    public static MosaicDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<MosaicGroup> getMosaicGroups() {
        if (mosaicGroups == null) {
            List<MosaicGroup> groups = null;
            try {
                String json = IoUtils.readString(AppContextHolder.getInstance().getContext().getAssets().open(CONFIG));
                groups = json == null ? null : JsonUtils.parseList(json, MosaicGroup.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mosaicGroups = groups == null ? Collections.<MosaicGroup>emptyList() : Collections.unmodifiableList(groups);
        }
        return mosaicGroups;
    }
}
