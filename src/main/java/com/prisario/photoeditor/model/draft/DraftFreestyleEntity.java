/*
 * Adds the freestyle part to the shared canvas state: the template and the photos, written and
 * read as one Gson file. The current list and the two older lists all sit on the same object; a
 * file usually fills only one form, and the other lists come back null, so a reader checks which
 * form is present. FreestyleStickerEntity extends FreestyleLayoutEntity, so both forms share the
 * same placement fields and JSON keys.
 */
package com.prisario.photoeditor.model.draft;

import com.welmerix.sticker.template.LayoutInfo;
import com.welmerix.sticker.template.Template;

import java.util.List;

/**
 * A freestyle draft's config file (Gson): the canvas part (DraftCanvasEntity), the template and
 * the photos as freestyleStickerEntities. Older drafts keep the photos as freestylePhotoEntities
 * placed by freestyleLayoutEntities instead.
 */
public class DraftFreestyleEntity extends DraftCanvasEntity {
    /**
     * This Template comes from the sticker library and is a different type from the collage
     * Template that CollageLayoutEntity stores under the same field name. The two classes are not
     * in one hierarchy, so Gson sees no clash.
     */
    private Template template;
    private List<FreestyleStickerEntity> freestyleStickerEntities;
    /**
     * In the older form the photo entries hold only file paths, while the layout entries hold the
     * placement together with photoIndex.
     */
    private List<FreestylePhotoEntity> freestylePhotoEntities;
    private List<FreestyleLayoutEntity> freestyleLayoutEntities;

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public List<FreestyleStickerEntity> getFreestyleStickerEntities() {
        return freestyleStickerEntities;
    }

    public void setFreestyleStickerEntities(List<FreestyleStickerEntity> freestyleStickerEntities) {
        this.freestyleStickerEntities = freestyleStickerEntities;
    }

    public List<FreestylePhotoEntity> getFreestylePhotoEntities() {
        return freestylePhotoEntities;
    }

    public void setFreestylePhotoEntities(List<FreestylePhotoEntity> freestylePhotoEntities) {
        this.freestylePhotoEntities = freestylePhotoEntities;
    }

    public List<FreestyleLayoutEntity> getFreestyleLayoutEntities() {
        return freestyleLayoutEntities;
    }

    public void setFreestyleLayoutEntities(List<FreestyleLayoutEntity> freestyleLayoutEntities) {
        this.freestyleLayoutEntities = freestyleLayoutEntities;
    }

    /**
     * Where one freestyle photo sits: its layout slot (LayoutInfo: type, center and size as
     * fractions of the view, corner radius, turn), the photo it shows, its flips and border, and
     * its user and position matrices.
     */
    public static class FreestyleLayoutEntity extends LayoutInfo {
        /**
         * Reads as 0 when the key is missing, which is the same value as an entry that really
         * names the first photo.
         */
        private int photoIndex;
        /**
         * Both flips are false in a file without these keys.
         */
        private boolean flipHorizontal;
        private boolean flipVertical;
        /**
         * Each slot keeps its own border ratio, colour and picker flag, apart from the canvas-wide
         * fields of the same names. Because this is a static nested class it does not inherit
         * them, so Gson finds no duplicate field.
         */
        private int borderRatio;
        private int borderColor;
        private boolean pickerBorderColor;
        /**
         * Both matrices are saved as raw float arrays and are null when absent. The getters return
         * the arrays themselves, so writing into one changes the entity.
         */
        private float[] transformMatrixValues;
        private float[] lastPositionMatrixValues;

        public int getPhotoIndex() {
            return photoIndex;
        }

        public void setPhotoIndex(int photoIndex) {
            this.photoIndex = photoIndex;
        }

        public boolean isFlipHorizontal() {
            return flipHorizontal;
        }

        public void setFlipHorizontal(boolean flipHorizontal) {
            this.flipHorizontal = flipHorizontal;
        }

        public boolean isFlipVertical() {
            return flipVertical;
        }

        public void setFlipVertical(boolean flipVertical) {
            this.flipVertical = flipVertical;
        }

        public int getBorderRatio() {
            return borderRatio;
        }

        public void setBorderRatio(int borderRatio) {
            this.borderRatio = borderRatio;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public boolean isPickerBorderColor() {
            return pickerBorderColor;
        }

        public void setPickerBorderColor(boolean pickerBorderColor) {
            this.pickerBorderColor = pickerBorderColor;
        }

        public float[] getTransformMatrixValues() {
            return transformMatrixValues;
        }

        public void setTransformMatrixValues(float[] transformMatrixValues) {
            this.transformMatrixValues = transformMatrixValues;
        }

        public float[] getLastPositionMatrixValues() {
            return lastPositionMatrixValues;
        }

        public void setLastPositionMatrixValues(float[] lastPositionMatrixValues) {
            this.lastPositionMatrixValues = lastPositionMatrixValues;
        }
    }

    /**
     * A photo file saved in the draft folder.
     */
    public static class FreestylePhotoEntity {
        /**
         * The path of the photo file in the draft folder; null if it was never set.
         */
        private String imagePath;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
