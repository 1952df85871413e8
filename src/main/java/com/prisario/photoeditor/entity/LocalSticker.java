package com.prisario.photoeditor.entity;

/**
 * A sticker image that comes with the app or was downloaded (read from JSON).
 */
public class LocalSticker {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
