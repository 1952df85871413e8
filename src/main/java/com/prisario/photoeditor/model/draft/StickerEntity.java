package com.prisario.photoeditor.model.draft;

/**
 * What a draft keeps of every sticker (Gson): its matrix values and its place in the stickers'
 * stacking order, by which the restore puts the stickers of all kinds back in order.
 */
public class StickerEntity {
    private float[] matrixValues;
    private Integer position;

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
