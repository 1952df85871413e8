package com.prisario.photoeditor.entity;

import java.util.Objects;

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

    /** Identity is the path: the recent list keeps a sticker once, however often it is used. */
    @Override
    public boolean equals(Object o) {
        return o instanceof LocalSticker && Objects.equals(path, ((LocalSticker) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
