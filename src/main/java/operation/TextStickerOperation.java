/*
 * Records a text sticker's style before and after one edit, so that the edit can be taken back and
 * made again. The operation takes two Snapshots from the sticker through toState and later hands
 * one of them back to the sticker's restoreFrom; it never changes a Snapshot itself. Snapshot is a
 * plain holder whose setters keep exactly the references they are given. A recorded state
 * therefore stays fixed only as long as the objects it points to are not changed afterwards.
 */
package operation;

import android.text.Layout;
import android.text.TextPaint;

import com.evlalor.TextSticker;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.sticker.entity.TextBubbleConfig;
import com.welmerix.sticker.entity.TextConfig;

/**
 * One change of a text sticker's style: recordBefore before the change, recordAfter after it,
 * then OperationManager.addOperation. Undo puts the sticker back to the state before, redo to the
 * state after.
 */
public class TextStickerOperation implements Operation {
    /**
     * Fixed for the life of the operation: undo and redo always act on this same object, so if the
     * sticker is replaced by a new object, they still change the old one.
     */
    private final TextSticker sticker;
    /**
     * Both states are null until recorded. A missing state makes the matching undo or redo do
     * nothing, while OperationManager still moves the operation between its stacks.
     */
    private Snapshot before;
    private Snapshot after;

    public TextStickerOperation(TextSticker sticker) {
        this.sticker = sticker;
    }

    /**
     * Must run before the change is applied. If it is called afterwards, before holds the new
     * style, and undo puts back what is already shown. Calling it again replaces the earlier
     * state.
     */
    public void recordBefore() {
        before = sticker.toState();
    }

    /**
     * The after state is read only when redo runs, so it may be recorded after addOperation, as
     * long as that happens before the first redo.
     */
    public void recordAfter() {
        after = sticker.toState();
    }

    @Override
    public void undo() {
        // The same Snapshot is restored on every undo, so undo, redo, undo ends at the state
        // before the edit, not at some third state.
        if (before != null) {
            sticker.restoreFrom(before);
        }
    }

    @Override
    public void redo() {
        // Redo restores the state captured by recordAfter rather than running the edit again, so
        // later changes to the restored properties are overwritten.
        if (after != null) {
            sticker.restoreFrom(after);
        }
    }

    /**
     * Everything that TextSticker.restoreFrom puts back. The paints are the sticker's copies.
     */
    public static class Snapshot {
        /**
         * String and Layout.Alignment values are immutable, so sharing them between the before and
         * after snapshots cannot change either recorded state.
         */
        private String text;
        private int maxTextWidth;
        /**
         * bubbleConfig and textConfig are kept by reference; changing either object after
         * recording also changes what restoreFrom receives.
         */
        private TextBubbleConfig bubbleConfig;
        /**
         * A paint that is never set stays null, like every object field here, and restoreFrom
         * receives it as null.
         */
        private TextPaint textPaint;
        private TextPaint highlightPaint;
        private TextPaint borderPaint;
        private TextPaint shadowPaint;
        private TextConfig textConfig;
        /**
         * The index fields, like every int field here, read as 0 when toState never sets them, so
         * 0 is what a restore then applies.
         */
        private int bitmapShaderIndex;
        private int multipleColorShaderIndex;
        private int multipleColorIndex;
        private int blurColorIndex;
        /**
         * Object-valued entries such as the font are stored without copying; the setter assigns
         * the reference it receives.
         */
        private FontEntity fontEntity;
        /**
         * Each colour group, here and below (text, bg, border, shadow), pairs a ColorEntity with a
         * boolean picker flag and an int ratio; a flag that is never set reads false.
         */
        private ColorEntity textColor;
        private boolean pickerColor;
        private int textColorRatio;
        private ColorEntity bgColor;
        private boolean bgPickerColor;
        private int bgColorRatio;
        /**
         * bgRadiusRatio is the only field in the bg group beyond its colour, flag and ratio.
         */
        private int bgRadiusRatio;
        private ColorEntity borderColor;
        private boolean borderPickerColor;
        private int borderColorRatio;
        /**
         * After its colour, flag and ratio, the shadow group carries three more ints: an angle
         * ratio, a layer radius and a layer value.
         */
        private ColorEntity shadowColor;
        private boolean shadowPickerColor;
        private int shadowColorRatio;
        private int shadowAngleRatio;
        private int shadowLayerRadius;
        private int shadowLayer;
        /**
         * letterSpacing, lineSpacing, textCurve and textFormat are plain ints with no range check,
         * so any value the setter gets is kept and handed back unchanged.
         */
        private int letterSpacing;
        private int lineSpacing;
        private int textCurve;
        private int textFormat;
        private Layout.Alignment alignment;

        /**
         * The getters and setters below do no checking, copying or conversion, so a Snapshot
         * returns exactly what was put into it.
         */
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

        public TextBubbleConfig getBubbleConfig() {
            return bubbleConfig;
        }

        public void setBubbleConfig(TextBubbleConfig bubbleConfig) {
            this.bubbleConfig = bubbleConfig;
        }

        public TextPaint getTextPaint() {
            return textPaint;
        }

        public void setTextPaint(TextPaint textPaint) {
            this.textPaint = textPaint;
        }

        public TextPaint getHighlightPaint() {
            return highlightPaint;
        }

        public void setHighlightPaint(TextPaint highlightPaint) {
            this.highlightPaint = highlightPaint;
        }

        public TextPaint getBorderPaint() {
            return borderPaint;
        }

        public void setBorderPaint(TextPaint borderPaint) {
            this.borderPaint = borderPaint;
        }

        public TextPaint getShadowPaint() {
            return shadowPaint;
        }

        public void setShadowPaint(TextPaint shadowPaint) {
            this.shadowPaint = shadowPaint;
        }

        public TextConfig getTextConfig() {
            return textConfig;
        }

        public void setTextConfig(TextConfig textConfig) {
            this.textConfig = textConfig;
        }

        public int getBitmapShaderIndex() {
            return bitmapShaderIndex;
        }

        public void setBitmapShaderIndex(int bitmapShaderIndex) {
            this.bitmapShaderIndex = bitmapShaderIndex;
        }

        public int getMultipleColorShaderIndex() {
            return multipleColorShaderIndex;
        }

        public void setMultipleColorShaderIndex(int multipleColorShaderIndex) {
            this.multipleColorShaderIndex = multipleColorShaderIndex;
        }

        public int getMultipleColorIndex() {
            return multipleColorIndex;
        }

        public void setMultipleColorIndex(int multipleColorIndex) {
            this.multipleColorIndex = multipleColorIndex;
        }

        public int getBlurColorIndex() {
            return blurColorIndex;
        }

        public void setBlurColorIndex(int blurColorIndex) {
            this.blurColorIndex = blurColorIndex;
        }

        public FontEntity getFontEntity() {
            return fontEntity;
        }

        public void setFontEntity(FontEntity fontEntity) {
            this.fontEntity = fontEntity;
        }

        public ColorEntity getTextColor() {
            return textColor;
        }

        public void setTextColor(ColorEntity textColor) {
            this.textColor = textColor;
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

        public ColorEntity getBgColor() {
            return bgColor;
        }

        public void setBgColor(ColorEntity bgColor) {
            this.bgColor = bgColor;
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

        public ColorEntity getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(ColorEntity borderColor) {
            this.borderColor = borderColor;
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

        public ColorEntity getShadowColor() {
            return shadowColor;
        }

        public void setShadowColor(ColorEntity shadowColor) {
            this.shadowColor = shadowColor;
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

        public void setTextFormat(int textFormat) {
            this.textFormat = textFormat;
        }

        public Layout.Alignment getAlignment() {
            return alignment;
        }

        /**
         * A null alignment is accepted and stored like any other value.
         */
        public void setAlignment(Layout.Alignment alignment) {
            this.alignment = alignment;
        }
    }
}
