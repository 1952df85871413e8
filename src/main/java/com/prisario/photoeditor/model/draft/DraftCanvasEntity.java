/*
 * Keeps, as plain fields with getters and setters, the canvas state that both the grid collage
 * draft (through CollageLayoutEntity) and the freestyle draft inherit, so each draft's single Gson
 * file carries it next to its own part. Gson reads and writes the fields themselves, by default
 * under their own names, so renaming a field leaves that value unread in files saved earlier. A
 * key missing from a file leaves ints at 0, booleans false and the strings, frame and lists null.
 * Getters return the stored references, so changing a returned list changes the entity.
 */
package com.prisario.photoeditor.model.draft;

import com.prisario.photoeditor.entity.FrameBean;

import java.util.List;

/**
 * What the collage and freestyle drafts' config files (Gson) keep alike: the view's size and
 * ratio, the photos' border, the background (type 0 color, 1 gradient, 2 texture, 3 image), the
 * drawing layer, the frame, and the picture and text stickers.
 */
public class DraftCanvasEntity {
    private String thumbPath;
    /**
     * The saved view size; both read as 0 from a file without these keys, so code that scales by
     * them has to allow for zero.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Kept as a position in a list of ratios, not as the ratio itself; a missing key reads as 0,
     * the first position.
     */
    private int ratioPosition;
    /**
     * The border colour and its picker flag are saved as a pair, with the border width kept
     * separately as an int ratio.
     */
    private int borderColor;
    private boolean pickerBorderColor;
    private int borderRatio;
    /**
     * Only the fields that match bgType carry meaning: bgColor and pickerBgColor for the colour
     * case, bgImagePath for the image case, and the two drawable indices for the gradient and
     * texture cases. A file without the key reads as 0, the colour case.
     */
    private int bgType;
    private int bgColor;
    private boolean pickerBgColor;
    private int gradientDrawableIndex;
    private int shaderDrawableIndex;
    /**
     * Both images are kept as file paths, not as picture data, so the files must still exist when
     * the draft is read back.
     */
    private String bgImagePath;
    private String drawImagePath;
    /**
     * Gson writes the frame as a nested object, so the fields of FrameBean.Frame become part of
     * the draft format too.
     */
    private FrameBean.Frame frame;
    /**
     * Picture and text stickers sit in separate lists. Their order across both lists comes from
     * each entry's position value, not from the order of the lists.
     */
    private List<DrawableStickerEntity> drawableStickerEntities;
    private List<TextStickerEntity> textStickerEntities;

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

    /**
     * Returns the live list, which is null for a draft whose file has no such key.
     */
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
}
