package com.prisario.photoeditor.entity;

import java.util.Objects;

/**
 * A background image of the cutout editor offered by the resource server: its thumb, the zip to
 * download and where it is saved and unpacked; a "line" image takes a whole row.
 */
public class ServerImage {
    private String thumb;
    private String downloadPath;
    private String savePath;
    private String unzipPath;
    private int groupIndex;
    private boolean line;

    public String getThumb() {
        return thumb;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public boolean isLine() {
        return line;
    }

    /** Identity is the download path. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerImage)) {
            return false;
        }
        return Objects.equals(downloadPath, ((ServerImage) o).downloadPath);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(downloadPath);
    }
}
