package com.prisario.photoeditor.model.draft;

import com.prisario.photoeditor.entity.FrameBean;

import java.util.List;

/**
 * A grid collage draft's config file (Gson): the layout part (CollageLayoutEntity), the view's size
 * and ratio, the background (type 0 color, 1 gradient, 2 texture, 3 image), the drawing layer, the
 * frame, the photos' files and the stickers of each kind.
 */
public class DraftCollageEntity extends CollageLayoutEntity {
    private String thumbPath;
    private int viewWidth;
    private int viewHeight;
    private int ratioPosition;
    private int bgType;
    private int bgColor;
    private boolean pickerBgColor;
    private int gradientDrawableIndex;
    private int shaderDrawableIndex;
    private String bgImagePath;
    private String drawImagePath;
    private FrameBean.Frame frame;
    private List<CollagePhotoEntity> collagePhotoEntities;
    private List<DrawableStickerEntity> drawableStickerEntities;
    private List<TextStickerEntity> textStickerEntities;
    private List<BitmapStickerEntity> bitmapStickerEntities;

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

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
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

    public List<CollagePhotoEntity> getCollagePhotoEntities() {
        return collagePhotoEntities;
    }

    public void setCollagePhotoEntities(List<CollagePhotoEntity> collagePhotoEntities) {
        this.collagePhotoEntities = collagePhotoEntities;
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
