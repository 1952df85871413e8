/*
 * Serves the mirror tool's fixed mirrors for each page. Both lists are built once, when the single
 * instance is created, and are wrapped so callers can't change them. Each entry's thumb is an
 * asset URI derived from its type number, and only Book carries an overlay image.
 */
package manager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mirror.MirrorEntity;
import mirror.MirrorType;

/**
 * The mirrors the mirror tool lists, per page. Thumbs and overlays are assets under mirror/.
 */
public class MirrorManager {
    private static final String ASSETS = "file:///android_asset/mirror/";
    private static final MirrorManager INSTANCE = new MirrorManager();

    private final List<MirrorEntity> twoD = Collections.unmodifiableList(Arrays.asList(
            create(MirrorEntity.LEFT, "Left", null),
            create(MirrorEntity.RIGHT, "Right", null),
            create(MirrorEntity.TOP, "Top", null),
            create(MirrorEntity.BOTTOM, "Bottom", null),
            create(MirrorEntity.QUARTER_TOP_LEFT, "Quad", null),
            create(MirrorEntity.QUARTER_BOTTOM_RIGHT, "Quad 2", null)));
    private final List<MirrorEntity> threeD = Collections.unmodifiableList(Arrays.asList(
            create(MirrorEntity.REFLECTION, "Water", null),
            create(MirrorEntity.BOOK, "Book", ASSETS + "book_shade.png")));

    private MirrorManager() {
    }

    public static MirrorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any type other than THREE_D, null included, gets the flat list.
     */
    public List<MirrorEntity> getMirrorEntities(MirrorType type) {
        return type == MirrorType.THREE_D ? threeD : twoD;
    }

    /**
     * For example, BOOK (8) gets the thumb ASSETS + "thumb_8.png".
     */
    private static MirrorEntity create(int type, String name, String overlay) {
        return new MirrorEntity(type, name, ASSETS + "thumb_" + type + ".png", overlay);
    }
}
