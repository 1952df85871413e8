package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A text font. An online font (it has a download path) is downloaded as a zip and unpacked to its
 * unzip folder; a local font is the default font (no font path), a font in the assets, or a font
 * file the user imported from storage (an absolute font path).
 */
public class FontEntity implements Parcelable {
    private String fontPath;
    private String thumbPath;
    private String downloadPath;
    private String savePath;
    private String unzipPath;
    private String language;
    private long sort;

    public FontEntity() {
    }

    protected FontEntity(Parcel in) {
        fontPath = in.readString();
        thumbPath = in.readString();
        downloadPath = in.readString();
        savePath = in.readString();
        unzipPath = in.readString();
        language = in.readString();
        sort = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fontPath);
        dest.writeString(thumbPath);
        dest.writeString(downloadPath);
        dest.writeString(savePath);
        dest.writeString(unzipPath);
        dest.writeString(language);
        dest.writeLong(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            return new FontEntity(in);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    public boolean isLocalFont() {
        return downloadPath == null;
    }

    /** The default font: local, with no font file. */
    public boolean isNormalFont() {
        return isLocalFont() && fontPath == null;
    }

    /** A font file imported from the device's storage. */
    public boolean isStorageFont() {
        return isLocalFont() && fontPath != null && fontPath.startsWith("/");
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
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

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    /** Identity is the font file and the download: the same font whatever its sort place. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FontEntity)) {
            return false;
        }
        FontEntity that = (FontEntity) o;
        return Objects.equals(fontPath, that.fontPath) && Objects.equals(downloadPath, that.downloadPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fontPath, downloadPath);
    }
}
