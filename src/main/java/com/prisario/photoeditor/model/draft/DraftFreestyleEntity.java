package com.prisario.photoeditor.model.draft;

import com.prisario.photoeditor.entity.FrameBean;
import com.welmerix.sticker.template.LayoutInfo;
import com.welmerix.sticker.template.Template;

import java.util.List;

/**
 * A freestyle draft's config file (Gson): the view's size and ratio, the template, the photos'
 * border, the background (type 0 color, 1 gradient, 2 texture, 3 image), the drawing layer, the
 * frame and the stickers of each kind. Older drafts keep the photos as freestylePhotoEntities
 * placed by freestyleLayoutEntities instead of freestyleStickerEntities.
 */
public class DraftFreestyleEntity {
    private String thumbPath;
    private int viewWidth;
    private int viewHeight;
    private int ratioPosition;
    private Template template;
    private int borderColor;
    private boolean pickerBorderColor;
    private int borderRatio;
    private int bgType;
    private Integer bgColor;
    private boolean pickerBgColor;
    private int gradientDrawableIndex;
    private int shaderDrawableIndex;
    private String bgImagePath;
    private String drawImagePath;
    private FrameBean.Frame frame;
    private List<FreestyleStickerEntity> freestyleStickerEntities;
    private List<DrawableStickerEntity> drawableStickerEntities;
    private List<TextStickerEntity> textStickerEntities;
    private List<FreestylePhotoEntity> freestylePhotoEntities;
    private List<FreestyleLayoutEntity> freestyleLayoutEntities;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getRatioPosition() {
        return ratioPosition;
    }

    public void setRatioPosition(int ratioPosition) {
        this.ratioPosition = ratioPosition;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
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

    public int getBorderRatio() {
        return borderRatio;
    }

    public void setBorderRatio(int borderRatio) {
        this.borderRatio = borderRatio;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public void setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isPickerBgColor() {
        return pickerBgColor;
    }

    public void setPickerBgColor(boolean pickerBgColor) {
        this.pickerBgColor = pickerBgColor;
    }

    public int getGradientDrawableIndex() {
        return gradientDrawableIndex;
    }

    public void setGradientDrawableIndex(int gradientDrawableIndex) {
        this.gradientDrawableIndex = gradientDrawableIndex;
    }

    public int getShaderDrawableIndex() {
        return shaderDrawableIndex;
    }

    public void setShaderDrawableIndex(int shaderDrawableIndex) {
        this.shaderDrawableIndex = shaderDrawableIndex;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }

    public String getDrawImagePath() {
        return drawImagePath;
    }

    public void setDrawImagePath(String drawImagePath) {
        this.drawImagePath = drawImagePath;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public List<FreestyleStickerEntity> getFreestyleStickerEntities() {
        return freestyleStickerEntities;
    }

    public void setFreestyleStickerEntities(List<FreestyleStickerEntity> freestyleStickerEntities) {
        this.freestyleStickerEntities = freestyleStickerEntities;
    }

    public List<DrawableStickerEntity> getDrawableStickerEntities() {
        return drawableStickerEntities;
    }

    public void setDrawableStickerEntities(List<DrawableStickerEntity> drawableStickerEntities) {
        this.drawableStickerEntities = drawableStickerEntities;
    }

    public List<TextStickerEntity> getTextStickerEntities() {
        return textStickerEntities;
    }

    public void setTextStickerEntities(List<TextStickerEntity> textStickerEntities) {
        this.textStickerEntities = textStickerEntities;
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
        private int photoIndex;
        private boolean flipHorizontal;
        private boolean flipVertical;
        private int borderRatio;
        private int borderColor;
        private boolean pickerBorderColor;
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
        private String imagePath;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
