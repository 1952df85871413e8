package manager;

import java.util.ArrayList;
import java.util.List;

import entity.BorderEntity;
import frame.FrameManager;

/**
 * The borders the fit tool lists. Their packs and thumbs are on the resource server
 * (border/pack/NAME.zip, border/thumb/NAME.png) and are downloaded to the download folder's
 * Border folder.
 */
public class BorderManager {
    private static final String[] NAMES = {"Round", "Oval", "Heart", "Arch"};
    private static final BorderManager INSTANCE = new BorderManager();

    private BorderManager() {
    }

    public static BorderManager getInstance() {
        return INSTANCE;
    }

    /** Built on each call from the server's address and the download folder as they are set now. */
    public List<BorderEntity> getBorderEntities() {
        List<BorderEntity> entities = new ArrayList<>();
        for (String name : NAMES) {
            String url = FrameManager.toUrl("border/pack/" + name + ".zip");
            String zipPath = FrameManager.getSavePath("Border", url);
            entities.add(new BorderEntity(url, zipPath, FrameManager.getUnzipPath(zipPath),
                    FrameManager.toUrl("border/thumb/" + name + ".png"), "frame.png", "mask.png"));
        }
        return entities;
    }
}
