/*
 * Carries, as one flat Gson object, every setting needed to draw a text sticker again, on top of
 * StickerEntity's matrix and stacking position. The fields pair with getters and setters and hold
 * no logic. Gson reads and writes the fields themselves by name, so getter names such as
 * isHasUnderline have no effect on the file, while renaming a field does. The font, bubble and
 * colour parts are nested objects written with their own fields. A key absent from a file leaves
 * ints at 0, booleans false and objects null.
 */
package com.prisario.photoeditor.model.draft;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.sticker.entity.TextBubbleConfig;

/**
 * A text sticker as a draft keeps it (Gson), written by TextSticker.toEntity and read back by
 * applyEntity: the text and its width, bubble and font, the text, background, border and shadow
 * colours with their picker flags and ratios, the shader indices, spacing, curve, case format
 * (0-3), alignment (0 normal, 1 centre, 2 opposite), style flags, the matrix and the place in the
 * stickers' stacking order.
 */
public class TextStickerEntity extends StickerEntity {
    /**
     * The text is null when the key is missing, and maxTextWidth is then 0.
     */
    private String text;
    private int maxTextWidth;
    /**
     * A nested object from the sticker library; it is null when its key is missing, so readers
     * check it before use.
     */
    private TextBubbleConfig textBubbleConfig;
    private FontEntity fontEntity;
    /**
     * The text, background, border and shadow colours each follow the same pattern: a ColorEntity,
     * a picker flag and an int ratio. These groups are independent, so one part can use the picker
     * while another does not.
     */
    private ColorEntity textColorEntity;
    private boolean pickerColor;
    private int textColorRatio;
    /**
     * Four ints pick the text fill variants. A missing key reads as 0, which is itself a usable
     * index, so 0 cannot mark an unset value here.
     */
    private int textBitmapShaderIndex;
    private int textMultipleColorShaderIndex;
    private int textMultipleColorIndex;
    private int textBlurColorIndex;
    /**
     * Besides its colour group, the background keeps its own radius ratio.
     */
    private ColorEntity bgColorEntity;
    private boolean bgPickerColor;
    private int bgColorRatio;
    private int bgRadiusRatio;
    /**
     * The border colour group, saved as its own set of three fields.
     */
    private ColorEntity borderColorEntity;
    private boolean borderPickerColor;
    private int borderColorRatio;
    /**
     * The shadow has its colour group plus an angle ratio, a layer radius and a layer value, all
     * ints that read as 0 when absent.
     */
    private ColorEntity shadowColorEntity;
    private boolean shadowPickerColor;
    private int shadowColorRatio;
    private int shadowAngleRatio;
    private int shadowLayerRadius;
    private int shadowLayer;
    /**
     * Spacing and curve are kept as ints rather than floats, so any scaling to drawing units is
     * done by the code that reads them.
     */
    private int letterSpacing;
    private int lineSpacing;
    private int textCurve;
    /**
     * Both are plain int codes, not enums, so Gson stores the bare number. A missing key reads as
     * 0, which for alignment is the normal case.
     */
    private int textFormat;
    private int alignment;
    /**
     * The style flags read false from files without these keys.
     */
    private boolean hasUnderline;
    private boolean hasStrikeThru;
    private boolean bold;
    private boolean italic;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMaxTextWidth() {
        return maxTextWidth;
    }

    public void setMaxTextWidth(int maxTextWidth) {
        this.maxTextWidth = maxTextWidth;
    }

    /**
     * Returns the stored object itself, so changing it changes the entity.
     */
    public TextBubbleConfig getTextBubbleConfig() {
        return textBubbleConfig;
    }

    public void setTextBubbleConfig(TextBubbleConfig textBubbleConfig) {
        this.textBubbleConfig = textBubbleConfig;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public void setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
    }

    public ColorEntity getTextColorEntity() {
        return textColorEntity;
    }

    public void setTextColorEntity(ColorEntity textColorEntity) {
        this.textColorEntity = textColorEntity;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    public void setPickerColor(boolean pickerColor) {
        this.pickerColor = pickerColor;
    }

    public int getTextColorRatio() {
        return textColorRatio;
    }

    public void setTextColorRatio(int textColorRatio) {
        this.textColorRatio = textColorRatio;
    }

    public int getTextBitmapShaderIndex() {
        return textBitmapShaderIndex;
    }

    public void setTextBitmapShaderIndex(int textBitmapShaderIndex) {
        this.textBitmapShaderIndex = textBitmapShaderIndex;
    }

    public int getTextMultipleColorShaderIndex() {
        return textMultipleColorShaderIndex;
    }

    public void setTextMultipleColorShaderIndex(int textMultipleColorShaderIndex) {
        this.textMultipleColorShaderIndex = textMultipleColorShaderIndex;
    }

    public int getTextMultipleColorIndex() {
        return textMultipleColorIndex;
    }

    public void setTextMultipleColorIndex(int textMultipleColorIndex) {
        this.textMultipleColorIndex = textMultipleColorIndex;
    }

    public int getTextBlurColorIndex() {
        return textBlurColorIndex;
    }

    public void setTextBlurColorIndex(int textBlurColorIndex) {
        this.textBlurColorIndex = textBlurColorIndex;
    }

    public ColorEntity getBgColorEntity() {
        return bgColorEntity;
    }

    public void setBgColorEntity(ColorEntity bgColorEntity) {
        this.bgColorEntity = bgColorEntity;
    }

    public boolean isBgPickerColor() {
        return bgPickerColor;
    }

    public void setBgPickerColor(boolean bgPickerColor) {
        this.bgPickerColor = bgPickerColor;
    }

    public int getBgColorRatio() {
        return bgColorRatio;
    }

    public void setBgColorRatio(int bgColorRatio) {
        this.bgColorRatio = bgColorRatio;
    }

    public int getBgRadiusRatio() {
        return bgRadiusRatio;
    }

    public void setBgRadiusRatio(int bgRadiusRatio) {
        this.bgRadiusRatio = bgRadiusRatio;
    }

    public ColorEntity getBorderColorEntity() {
        return borderColorEntity;
    }

    public void setBorderColorEntity(ColorEntity borderColorEntity) {
        this.borderColorEntity = borderColorEntity;
    }

    public boolean isBorderPickerColor() {
        return borderPickerColor;
    }

    public void setBorderPickerColor(boolean borderPickerColor) {
        this.borderPickerColor = borderPickerColor;
    }

    public int getBorderColorRatio() {
        return borderColorRatio;
    }

    public void setBorderColorRatio(int borderColorRatio) {
        this.borderColorRatio = borderColorRatio;
    }

    public ColorEntity getShadowColorEntity() {
        return shadowColorEntity;
    }

    public void setShadowColorEntity(ColorEntity shadowColorEntity) {
        this.shadowColorEntity = shadowColorEntity;
    }

    public boolean isShadowPickerColor() {
        return shadowPickerColor;
    }

    public void setShadowPickerColor(boolean shadowPickerColor) {
        this.shadowPickerColor = shadowPickerColor;
    }

    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    public void setShadowColorRatio(int shadowColorRatio) {
        this.shadowColorRatio = shadowColorRatio;
    }

    public int getShadowAngleRatio() {
        return shadowAngleRatio;
    }

    public void setShadowAngleRatio(int shadowAngleRatio) {
        this.shadowAngleRatio = shadowAngleRatio;
    }

    public int getShadowLayerRadius() {
        return shadowLayerRadius;
    }

    public void setShadowLayerRadius(int shadowLayerRadius) {
        this.shadowLayerRadius = shadowLayerRadius;
    }

    public int getShadowLayer() {
        return shadowLayer;
    }

    public void setShadowLayer(int shadowLayer) {
        this.shadowLayer = shadowLayer;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getTextCurve() {
        return textCurve;
    }

    public void setTextCurve(int textCurve) {
        this.textCurve = textCurve;
    }

    public int getTextFormat() {
        return textFormat;
    }

    /**
     * Stores any int without a range check; the 0-3 range is kept only by whatever calls this.
     */
    public void setTextFormat(int textFormat) {
        this.textFormat = textFormat;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * Stores any int as well; only the codes 0, 1 and 2 carry meaning, and nothing here rejects
     * other values.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean isHasUnderline() {
        return hasUnderline;
    }

    public void setHasUnderline(boolean hasUnderline) {
        this.hasUnderline = hasUnderline;
    }

    public boolean isHasStrikeThru() {
        return hasStrikeThru;
    }

    public void setHasStrikeThru(boolean hasStrikeThru) {
        this.hasStrikeThru = hasStrikeThru;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * Like the other style flags, italic is saved on its own, so bold and italic can both be true.
     */
    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }
}
