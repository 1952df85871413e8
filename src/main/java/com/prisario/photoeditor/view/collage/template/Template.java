package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A grid collage layout (read from JSON): how many photos it holds, its thumb and preview images,
 * the shape file that draws its cells, and its cells as fractions of the collage
 * ({left, top, right, bottom}, each 0..1).
 */
public class Template implements Parcelable {
    private int amount;
    private String thumbPath;
    private String previewPath;
    private String shapePath;
    private float[][] cells;

    public Template() {
    }

    protected Template(Parcel in) {
        amount = in.readInt();
        thumbPath = in.readString();
        previewPath = in.readString();
        shapePath = in.readString();
        cells = new float[in.readInt()][];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = in.createFloatArray();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(thumbPath);
        dest.writeString(previewPath);
        dest.writeString(shapePath);
        float[][] written = cells == null ? new float[0][] : cells;
        dest.writeInt(written.length);
        for (float[] cell : written) {
            dest.writeFloatArray(cell);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getShapePath() {
        return shapePath;
    }

    public float[][] getCells() {
        return cells;
    }

    /** Identity is the thumb and the shape file: two entries with both alike are one layout. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Template)) {
            return false;
        }
        Template that = (Template) o;
        return amount == that.amount && Objects.equals(thumbPath, that.thumbPath)
                && Objects.equals(shapePath, that.shapePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, thumbPath, shapePath);
    }
}
