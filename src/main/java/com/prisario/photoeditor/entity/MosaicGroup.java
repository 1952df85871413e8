/*
 * Holds a named list of mosaic patterns as plain data with getters only; MosaicEntity compares
 * patterns by their shader image.
 */
package com.prisario.photoeditor.entity;

import java.util.List;
import java.util.Objects;

/**
 * A group of mosaic patterns (read from JSON).
 */
public class MosaicGroup {
    private String group;
    private List<MosaicEntity> mosaicList;

    public String getGroup() {
        return group;
    }

    public List<MosaicEntity> getMosaicList() {
        return mosaicList;
    }

    /** One mosaic pattern: its shader image (an asset) and its thumb. */
    public static class MosaicEntity {
        private String shaderPath;
        private String thumbPath;

        public String getShaderPath() {
            return shaderPath;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MosaicEntity)) {
                return false;
            }
            // Only shaderPath counts, so two entries with the same shader but different thumbs are
            // equal, and so are two entries with null shaders; hashCode uses the same field so the
            // two stay consistent.
            return Objects.equals(shaderPath, ((MosaicEntity) o).shaderPath);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(shaderPath);
        }
    }
}
