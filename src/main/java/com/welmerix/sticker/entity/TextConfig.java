/*
 * Holds one text style as Gson reads it and hands its values back only through getters. Gson
 * builds it through the implicit no-argument constructor, so each field initializer is the value a
 * style gets when its JSON entry leaves that key out.
 */
package com.welmerix.sticker.entity;

/**
 * One text style of the text style config (Gson). Colour indices point into ColorManager's lists;
 * -1 leaves that part plain. Ratios are percentages. A format index of 0-3 and an alignment index
 * of 0-2 are applied, -1 keeps the sticker's own. typefaceThumb names the font.
 */
public class TextConfig {
    /**
     * Null when the style's JSON has no bubble object, since Gson leaves an absent object field
     * unset.
     */
    private TextBubbleConfig textBubbleConfig;
    private String typefaceThumb;
    /**
     * The six text colour indices all start at -1, so a style that names none of them keeps its
     * text plain.
     */
    private int textBitmapShaderIndex = -1;
    private int textMultipleColorShaderIndex = -1;
    private int textGradientColorIndex = -1;
    private int textColorIndex = -1;
    private int textMultipleColorIndex = -1;
    private int textBlurColorIndex = -1;
    /**
     * Unlike the other ratios, which start at 0 percent, the text's ratio starts at the full 100
     * percent.
     */
    private int textColorRatio = 100;
    private int bgColorEntityIndex = -1;
    private int bgColorRatio = 0;
    private int bgRadiusRatio = 0;
    private int borderColorEntityIndex = -1;
    private int borderColorRatio = 0;
    private int shadowColorEntityIndex = -1;
    private int shadowColorRatio = 0;
    /**
     * These three defaults apply only when the JSON omits the key; a listed value, zero included,
     * replaces them.
     */
    private int shadowAngleRatio = 10;
    private int shadowLayerRadius = 50;
    private int shadowLayer = 50;
    private int letterSpacing = 0;
    private int lineSpacing = 0;
    /**
     * A value outside the ranges given in the class comment is stored as read; the getters do no
     * range check.
     */
    private int textFormatIndex = -1;
    private int alignmentIndex = -1;
    private int bubbleIndex = -1;
    /**
     * The four style flags are false unless the JSON sets them true, because false is Java's
     * default for a boolean field.
     */
    private boolean hasUnderline;
    private boolean hasStrikeThru;
    private boolean bold;
    private boolean italic;

    public TextBubbleConfig getTextBubbleConfig() {
        return textBubbleConfig;
    }

    public String getTypefaceThumb() {
        return typefaceThumb;
    }

    public int getTextBitmapShaderIndex() {
        return textBitmapShaderIndex;
    }

    public int getTextMultipleColorShaderIndex() {
        return textMultipleColorShaderIndex;
    }

    public int getTextGradientColorIndex() {
        return textGradientColorIndex;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public int getTextMultipleColorIndex() {
        return textMultipleColorIndex;
    }

    public int getTextBlurColorIndex() {
        return textBlurColorIndex;
    }

    public int getTextColorRatio() {
        return textColorRatio;
    }

    public int getBgColorEntityIndex() {
        return bgColorEntityIndex;
    }

    public int getBgColorRatio() {
        return bgColorRatio;
    }

    public int getBgRadiusRatio() {
        return bgRadiusRatio;
    }

    public int getBorderColorEntityIndex() {
        return borderColorEntityIndex;
    }

    public int getBorderColorRatio() {
        return borderColorRatio;
    }

    public int getShadowColorEntityIndex() {
        return shadowColorEntityIndex;
    }

    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    public int getShadowAngleRatio() {
        return shadowAngleRatio;
    }

    public int getShadowLayerRadius() {
        return shadowLayerRadius;
    }

    public int getShadowLayer() {
        return shadowLayer;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getTextFormatIndex() {
        return textFormatIndex;
    }

    public int getAlignmentIndex() {
        return alignmentIndex;
    }

    public int getBubbleIndex() {
        return bubbleIndex;
    }

    public boolean isHasUnderline() {
        return hasUnderline;
    }

    public boolean isHasStrikeThru() {
        return hasStrikeThru;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }
}
