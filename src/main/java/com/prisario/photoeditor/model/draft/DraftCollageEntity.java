package com.prisario.photoeditor.model.draft;

import java.util.List;

/**
 * A grid collage draft's config file (Gson): the canvas part (DraftCanvasEntity), the layout part
 * (CollageLayoutEntity), the photos' files and the photo stickers.
 */
public class DraftCollageEntity extends CollageLayoutEntity {
    private List<CollagePhotoEntity> collagePhotoEntities;
    private List<BitmapStickerEntity> bitmapStickerEntities;

    public List<CollagePhotoEntity> getCollagePhotoEntities() {
        return collagePhotoEntities;
    }

    public void setCollagePhotoEntities(List<CollagePhotoEntity> collagePhotoEntities) {
        this.collagePhotoEntities = collagePhotoEntities;
    }

    public List<BitmapStickerEntity> getBitmapStickerEntities() {
        return bitmapStickerEntities;
    }

    public void setBitmapStickerEntities(List<BitmapStickerEntity> bitmapStickerEntities) {
        this.bitmapStickerEntities = bitmapStickerEntities;
    }

    /** One photo of the collage, by its file in the draft folder. */
    public static class CollagePhotoEntity {
        private String imagePath;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
