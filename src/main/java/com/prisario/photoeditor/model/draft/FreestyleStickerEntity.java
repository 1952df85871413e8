package com.prisario.photoeditor.model.draft;

/**
 * A freestyle photo as a draft keeps it (Gson): its placement (see FreestyleLayoutEntity), the
 * photo file saved in the draft folder and its place in the stickers' stacking order.
 */
public class FreestyleStickerEntity extends DraftFreestyleEntity.FreestyleLayoutEntity {
    private String imagePath;
    private Integer position;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
