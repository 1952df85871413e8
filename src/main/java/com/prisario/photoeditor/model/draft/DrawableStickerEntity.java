package com.prisario.photoeditor.model.draft;

/**
 * A picture sticker (built-in, downloaded or own) as a draft keeps it (Gson): the path it was
 * loaded from, its user matrix and its place in the stickers' stacking order.
 */
public class DrawableStickerEntity extends StickerEntity {
    private String drawablePath;

    public String getDrawablePath() {
        return drawablePath;
    }

    public void setDrawablePath(String drawablePath) {
        this.drawablePath = drawablePath;
    }
}
