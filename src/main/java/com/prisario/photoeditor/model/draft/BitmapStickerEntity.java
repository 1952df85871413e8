package com.prisario.photoeditor.model.draft;

/**
 * A photo sticker as a draft keeps it (Gson): its picture file, its matrix and its place in the
 * stickers' stacking order.
 */
public class BitmapStickerEntity extends StickerEntity {
    private String bitmapPath;

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }
}
