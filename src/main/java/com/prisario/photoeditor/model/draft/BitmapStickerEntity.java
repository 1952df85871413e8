package com.prisario.photoeditor.model.draft;

/**
 * A photo sticker as a draft keeps it (Gson): its picture file, its matrix and its place in the
 * stickers' stacking order.
 */
public class BitmapStickerEntity {
    private String bitmapPath;
    private float[] matrixValues;
    private Integer position;

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public float[] getMatrixValues() {
        return matrixValues;
    }

    public void setMatrixValues(float[] matrixValues) {
        this.matrixValues = matrixValues;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
