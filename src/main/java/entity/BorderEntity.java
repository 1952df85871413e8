package entity;

/**
 * One border of the fit tool: a pack downloaded from the resource server (its URL is the key that
 * the download is known by) to a zip file, unpacked into a folder that holds the border's frame
 * image, drawn over the photo, and its mask image, whose opaque part keeps the photo.
 */
public class BorderEntity {
    private final String key;
    private final String zipUrl;
    private final String dirPath;
    private final String thumbUrl;
    private final String frameImageName;
    private final String maskImageName;

    public BorderEntity(String key, String zipUrl, String dirPath, String thumbUrl, String frameImageName, String maskImageName) {
        this.key = key;
        this.zipUrl = zipUrl;
        this.dirPath = dirPath;
        this.thumbUrl = thumbUrl;
        this.frameImageName = frameImageName;
        this.maskImageName = maskImageName;
    }

    /** The pack's URL. */
    public String getKey() {
        return key;
    }

    /** Where the pack's zip is downloaded to. */
    public String getZipUrl() {
        return zipUrl;
    }

    /** The folder the pack is unpacked into. */
    public String getDirPath() {
        return dirPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getFrameImageName() {
        return frameImageName;
    }

    public String getMaskImageName() {
        return maskImageName;
    }
}
