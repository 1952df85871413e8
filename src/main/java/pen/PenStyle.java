package pen;

/**
 * A style of the bitmap pen (BlurTool): a folder of stamp images and an image named "icon", in
 * the assets for a built-in style, or unpacked from a downloaded pack for an online one. Read
 * from JSON.
 */
public class PenStyle {

    /** Identifies the style, and an online style's download. */
    public String key;
    /** Where an online style's pack is kept. */
    public String url;
    /** The folder of images: an asset folder, or the unpacked pack's folder. */
    public String folderName;
    /** The icon of an online style before its pack is unpacked. */
    public String iconName;
    /** The group that lists the style (DrawPenGroupAdapter's group names). */
    public String category;
    public boolean online;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getIconName() {
        return iconName;
    }

    public String getCategory() {
        return category;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PenStyle)) return false;
        return key != null && key.equals(((PenStyle) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
