package mirror;

/**
 * One mirror of the mirror tool. Type 0 is "none" (the original picture); the other types are the
 * kinds MirrorView draws. The thumb is an image URI; the path, when set, names an overlay image
 * drawn over the mirrored picture.
 */
public class MirrorEntity {
    /** Left half mirrored onto the right. */
    public static final int LEFT = 1;
    /** Right half mirrored onto the left. */
    public static final int RIGHT = 2;
    /** Top half mirrored onto the bottom. */
    public static final int TOP = 3;
    /** Bottom half mirrored onto the top. */
    public static final int BOTTOM = 4;
    /** Top left quarter mirrored into the other three. */
    public static final int QUARTER_TOP_LEFT = 5;
    /** Bottom right quarter mirrored into the other three. */
    public static final int QUARTER_BOTTOM_RIGHT = 6;
    /** Top half over its fading reflection. */
    public static final int REFLECTION = 7;
    /** Left half and its mirror as the two pages of an open book. */
    public static final int BOOK = 8;

    private int type;
    private String name;
    private String thumb;
    private String path;

    public MirrorEntity() {
    }

    public MirrorEntity(int type, String name, String thumb, String path) {
        this.type = type;
        this.name = name;
        this.thumb = thumb;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPath() {
        return path;
    }
}
