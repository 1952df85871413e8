package com.evlalor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.model.draft.TextStickerEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.AppContextHolder;
import com.lb.library.DebugConfig;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import com.welmerix.sticker.entity.TextBubbleConfig;
import com.welmerix.sticker.entity.TextColorConfig;
import com.welmerix.sticker.entity.TextConfig;

import palette.ColorManager;
import download.DownloadManager;
import font.FontManager;
import androidx.core.graphics.ColorUtils;
import mathutil.MatrixUtils;
import operation.TextStickerOperation;
import sticker.StickerItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * A sticker that draws text over a background drawable. With a GradientDrawable background, the
 * sticker is sized to the text, laid out either straight or on an arc. With a bitmap bubble, the
 * bubble keeps its size and the text shrinks to fit its padded area. Four paints share font, size
 * and style flags and are drawn stacked.
 */
public class TextSticker extends StickerItem {
    public static final String TAG = "i";
    public static int PADDING = 16;

    public final Context context;
    public Drawable drawable = new GradientDrawable();

    public String text;
    public FontEntity fontEntity;

    public int bitmapShaderIndex = -1;
    public int multipleColorShaderIndex = -1;
    public int multipleColorIndex = -1;
    public int blurColorIndex = -1;

    public ColorEntity textColor = new ColorEntity(0, Color.WHITE);
    public boolean pickerColor = false;
    public int textColorRatio = 100;

    public ColorEntity bgColor = new ColorEntity(0, Color.TRANSPARENT);
    public boolean bgPickerColor = false;
    public int bgColorRatio = 0;
    public int bgRadiusRatio = 0;

    public ColorEntity borderColor = new ColorEntity(0, Color.TRANSPARENT);
    public boolean borderPickerColor = false;
    public int borderColorRatio = 0;

    public ColorEntity shadowColor = new ColorEntity(0, Color.TRANSPARENT);
    public boolean shadowPickerColor = false;
    public int shadowColorRatio = 0;
    public int shadowAngleRatio = 10;
    public int shadowLayerRadius = 50;
    public int shadowLayer = 50;
    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    public int letterSpacing;
    public int lineSpacing = 0;

    public int textCurve = 0;
    public int textFormat = 0;

    public Layout.Alignment alignment;

    public Rect textBounds;

    public TextPaint mainPaint;
    public TextPaint highlightPaint;
    public TextPaint borderPaint;
    public TextPaint shadowPaint;
    public SpannableString spannableText;

    public StaticLayout textLayout;
    public StaticLayout borderLayout;
    public StaticLayout shadowLayout;
    public StaticLayout bgLayout;

    public int maxTextWidth;

    public PlainTextLayer plainLayer = new PlainTextLayer();
    public AutoSizeTextLayer autoSizeLayer = new AutoSizeTextLayer();
    public CurvedTextLayer curvedLayer = new CurvedTextLayer();

    public TextBubbleConfig bubbleConfig;
    public TextConfig textConfig;

    public float baseTextSize;

    public int savedTextColorRatio = 100;
    public int savedBgColorRatio = 100;
    public int savedBgRadiusRatio = 0;
    public int savedBorderColorRatio = 50;
    public int savedShadowColorRatio = 100;
    public int savedShadowAngleRatio = 10;
    public float minTextSize;

    /**
     * A config with a bubble loads the bitmap from its download path when online, or from assets
     * otherwise. Any other config installs an empty, transparent gradient background that resize
     * sizes later.
     */
    public TextSticker setBubbleConfig(TextBubbleConfig var1) {
        TextBubbleConfig var8 = this.bubbleConfig;
        this.bubbleConfig = var1;
        if (var1 != null && var1.getBubble() != null) {
            try {
                BitmapDrawable var3 = null;
                if (var1.isOnline()) {
                    var3 = new BitmapDrawable(this.context.getResources(), DownloadManager.loadBitmap(var1.getDownloadPath()));
                } else {
                    try (InputStream var7 = this.context.getResources().getAssets().open(var1.getBubble())) {
                        var3 = new BitmapDrawable(this.context.getResources(), var7);
                    }
                }

                // The padding values are fractions of the bubble's intrinsic size. 0.1 on a 400 px
                // wide bubble gives a 40 px inset.
                this.setDrawable(var3, (int)((float)var3.getIntrinsicWidth() * var1.getPaddingLeft()), (int)((float)var3.getIntrinsicWidth() * var1.getPaddingRight()), (int)((float)var3.getIntrinsicHeight() * var1.getPaddingTop()), (int)((float)var3.getIntrinsicHeight() * var1.getPaddingBottom()));
                this.bgColor = new ColorEntity(0, -1);
                this.bgColorRatio = 100;
                this.drawable.setAlpha((int)((float)this.bgColorRatio / 100.0F * 255.0F));
            } catch (IOException var5) {
                // On a read failure the error is only logged. The previous bubbleConfig is put
                // back, matching the previous drawable that stays.
                this.bubbleConfig = var8;
                DebugConfig.logError(TAG, var5.getMessage());
            }

            return this;
        } else {
            GradientDrawable var2 = new GradientDrawable();
            var2.setGradientType(0);
            var2.setOrientation(Orientation.LEFT_RIGHT);
            var2.setColors(new int[]{-1, -1});
            var2.setSize(DensityUtils.dp2px(this.context, 0.0F), DensityUtils.dp2px(this.context, 0.0F));
            var2.setAlpha(0);
            this.setDrawable(var2, 0, 0, 0, 0);
            this.bgColor = new ColorEntity(0, 0);
            int var4 = 0;
            this.bgColorRatio = 0;
            this.drawable.setAlpha(var4);
            // The corner radius is half the shorter side times bgRadiusRatio percent. A 200×100
            // sticker at 50 gets 25.
            float var6 = Math.min((float)this.getWidth(), (float)this.getHeight()) / 2.0F * (float)this.bgRadiusRatio / 100.0F;
            ((GradientDrawable)this.drawable).setCornerRadius(var6);
            return this;
        }
    }

    public int getSavedShadowColorRatio() {
        return this.savedShadowColorRatio;
    }

    /**
     * For each part, a non-negative index picks a colour from ColorManager's list at full ratio. A
     * negative index first keeps the current ratio in the saved field, then zeroes the ratio and
     * colour, so the value can be brought back later.
     */
    public void applyColorConfig(TextColorConfig var1) {
        int var2 = var1.getTextColorIndex();
        if (var2 >= 0) {
            this.setTextColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(var2), false);
            this.setTextColorRatio(100);
        } else {
            this.savedTextColorRatio = this.textColorRatio;
            this.setTextColorRatio(0);
            this.setTextColor(new ColorEntity(0, 0), false);
        }

        var2 = var1.getBgColorIndex();
        if (var2 >= 0) {
            this.setBgColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(var2), false);
            this.setBgColorRatio(100);
        } else {
            this.savedBgColorRatio = this.bgColorRatio;
            this.savedBgRadiusRatio = this.bgRadiusRatio;
            this.setBgColorRatio(0);
            this.setBgRadiusRatio(0);
            this.setBgColor(new ColorEntity(0, 0), false);
        }

        var2 = var1.getBorderColorIndex();
        if (var2 >= 0) {
            this.setBorderColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(var2), false);
            this.setBorderColorRatio(100);
        } else {
            this.savedBorderColorRatio = this.borderColorRatio;
            this.setBorderColorRatio(0);
            this.setBorderColor(new ColorEntity(0, 0), false);
        }

        var2 = var1.getShadowColorIndex();
        if (var2 >= 0) {
            this.setShadowColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(var2), false);
            this.setShadowColorRatio(100);
        } else {
            this.savedShadowColorRatio = this.shadowColorRatio;
            this.savedShadowAngleRatio = this.shadowAngleRatio;
            this.setShadowColorRatio(0);
            this.setShadowAngleRatio(0);
            this.setShadowColor(new ColorEntity(0, 0), false);
        }

    }

    public int getShadowLayer() {
        return this.shadowLayer;
    }

    public TextSticker setTextColor(ColorEntity var1, boolean var2) {
        this.textColor = var1;
        this.pickerColor = var2;
        // A non-zero second colour marks a gradient. The shader supplies the colours, while the
        // paint alpha set below still applies.
        if (this.textColor.getColor1() != 0) {
            this.mainPaint.setColor(-1);
            int var3 = this.textColor.getColors().length;
            float[] var4 = new float[var3];

            for(int var5 = 0; var5 < var3; ++var5) {
                // The stops end at 1: three colours sit at 1/3, 2/3 and 1, so the first colour
                // fills everything before 1/3.
                var4[var5] = (float)(var5 + 1) / (float)var3;
            }

            // The gradient runs diagonally across the current layout, so it must be rebuilt
            // whenever the layout size changes; resize does this.
            Shader var6 = new LinearGradient(0.0F, 0.0F, (float)this.getLayoutWidth(), (float)this.getLayoutHeight(), this.textColor.getColors(), var4, TileMode.CLAMP);
            this.mainPaint.setShader(var6);
        } else {
            this.mainPaint.setShader((Shader)null);
            this.mainPaint.setColor(this.textColor.getColor0());
        }

        // The ratio maps to alpha with integer math, so 50 gives 127.
        this.mainPaint.setAlpha(this.textColorRatio * 255 / 100);
        // A plain or gradient colour replaces any bitmap or multi-colour shader choice.
        this.bitmapShaderIndex = -1;
        this.multipleColorShaderIndex = -1;
        this.multipleColorIndex = -1;
        return this;
    }

    public int getShadowLayerRadius() {
        return this.shadowLayerRadius;
    }

    public TextSticker setTextColorRatio(int var1) {
        this.textColorRatio = var1;
        this.mainPaint.setAlpha(this.textColorRatio * 255 / 100);
        this.highlightPaint.setAlpha(this.textColorRatio * 255 / 100);
        this.borderPaint.setAlpha(this.textColorRatio * 255 / 100);
        // While a shadow colour is set, the shadow ratio follows the text ratio so the two fade
        // together.
        if (this.shadowColor.getColor0() != 0) {
            this.shadowColorRatio = var1;
            this.shadowPaint.setAlpha(this.textColorRatio * 255 / 100);
            this.updateShadow();
        }

        return this;
    }

    public String getText() {
        return this.text;
    }

    public void setSavedTextColorRatio(int var1) {
        this.savedTextColorRatio = var1;
    }

    public TextBubbleConfig getBubbleConfig() {
        return this.bubbleConfig;
    }

    /**
     * The bubble index of the text style last applied, or -1 when none was.
     */
    public int getBubbleIndex() {
        return this.textConfig == null ? -1 : this.textConfig.getBubbleIndex();
    }

    public void applyTextConfig(TextConfig var1) {
        this.textConfig = var1;
        if (var1 != null) {
            this.setBubbleConfig(var1.getTextBubbleConfig()).updateLayouts();
            String var6 = var1.getTypefaceThumb();
            this.setFontEntity(FontManager.getInstance().findFontByThumb(var6));
            this.setBitmapShader(var1.getTextBitmapShaderIndex());
            this.setMultipleColorShader(var1.getTextMultipleColorShaderIndex());
            int var2 = var1.getTextGradientColorIndex();
            if (var2 >= 0) {
                this.setTextColor((ColorEntity)ColorManager.getInstance(this.context).getGradientColors().get(var2), false);
            }

            // When no bitmap, multi-colour or gradient source is chosen, any leftover shader is
            // dropped so the solid colour shows.
            if (this.bitmapShaderIndex < 0 && this.multipleColorShaderIndex < 0 && var2 < 0) {
                this.mainPaint.setShader((Shader)null);
            }

            var2 = var1.getTextColorIndex();
            if (var2 >= 0) {
                this.setTextColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(var2), false);
            }

            this.multipleColorIndex = var1.getTextMultipleColorIndex();
            this.blurColorIndex = var1.getTextBlurColorIndex();
            this.setTextColorRatio(var1.getTextColorRatio());
            var2 = var1.getBgColorEntityIndex();
            // With no background colour, the saved ratios go back to their defaults (100 and 0)
            // and the background is cleared.
            if (var2 < 0) {
                this.savedBgColorRatio = 100;
                this.savedBgRadiusRatio = 0;
                this.setBgColorRatio(0);
                this.setBgRadiusRatio(0);
                this.setBgColor(new ColorEntity(0, 0), false);
            } else {
                this.setBgColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(var2), false);
                this.setBgColorRatio(var1.getBgColorRatio());
                this.setBgRadiusRatio(var1.getBgRadiusRatio());
            }

            var2 = var1.getBorderColorEntityIndex();
            if (var2 < 0) {
                this.savedBorderColorRatio = 50;
                this.setBorderColorRatio(0);
                this.setBorderColor(new ColorEntity(0, 0), false);
            } else {
                this.setBorderColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(var2), false);
                this.setBorderColorRatio(var1.getBorderColorRatio());
            }

            var2 = var1.getShadowColorEntityIndex();
            if (var2 < 0) {
                this.savedShadowColorRatio = 100;
                this.savedShadowAngleRatio = 10;
                this.setShadowColorRatio(0);
                this.setShadowAngleRatio(0);
                this.setShadowColor(new ColorEntity(0, 0), false);
            } else {
                this.setShadowColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(var2), false);
                var2 = var1.getShadowColorRatio();
                int var3 = var1.getShadowAngleRatio();
                int var4 = var1.getShadowLayerRadius();
                int var5 = var1.getShadowLayer();
                this.setShadowColorRatio(var2);
                this.setShadowAngleRatio(var3);
                this.setShadowLayerRadius(var4);
                this.setShadowLayer(var5);
            }

            this.setLetterSpacing(var1.getLetterSpacing());
            this.setLineSpacing(var1.getLineSpacing());
            var2 = var1.getTextFormatIndex();
            if (var2 == 0) {
                this.setTextFormat(0);
            } else if (var2 == 1) {
                this.setTextFormat(1);
            } else if (var2 == 2) {
                this.setTextFormat(2);
            } else if (var2 == 3) {
                this.setTextFormat(3);
            }

            var2 = var1.getAlignmentIndex();
            if (var2 == 0) {
                this.setAlignment(Alignment.ALIGN_NORMAL);
            } else if (var2 == 1) {
                this.setAlignment(Alignment.ALIGN_CENTER);
            } else if (var2 == 2) {
                this.setAlignment(Alignment.ALIGN_OPPOSITE);
            }

            this.setUnderline(var1.isHasUnderline());
            this.setStrikeThru(var1.isHasStrikeThru());
            this.setBold(var1.isBold());
            this.setItalic(var1.isItalic());
            this.updateLayouts();
        }

    }

    public ColorEntity getTextColor() {
        return this.textColor;
    }

    public TextSticker setTextCurve(int var1) {
        this.textCurve = var1;
        return this;
    }

    public int getTextColorRatio() {
        return this.textColorRatio;
    }

    public TextSticker setTextFormat(int var1) {
        this.textFormat = var1;
        return this;
    }

    public int getSavedTextColorRatio() {
        return this.savedTextColorRatio;
    }

    public TextSticker setFont(Typeface var1, FontEntity var2) {
        this.fontEntity = var2;
        this.mainPaint.setTypeface(var1);
        this.highlightPaint.setTypeface(var1);
        this.borderPaint.setTypeface(var1);
        this.shadowPaint.setTypeface(var1);
        return this;
    }

    public int getTextCurve() {
        return this.textCurve;
    }

    public TextSticker setUnderline(boolean var1) {
        this.mainPaint.setUnderlineText(var1);
        this.highlightPaint.setUnderlineText(var1);
        this.borderPaint.setUnderlineText(var1);
        this.shadowPaint.setUnderlineText(var1);
        return this;
    }

    public int getTextFormat() {
        return this.textFormat;
    }

    /**
     * Straight text uses the built layout, which must already exist. Curved text is one text size
     * high and as wide as the text area.
     */
    public final int getLayoutHeight() {
        return this.textCurve == 0 ? this.textLayout.getHeight() : (int)this.getTextSize();
    }

    public final int getLayoutWidth() {
        return this.textCurve == 0 ? this.textLayout.getWidth() : this.textBounds.width();
    }

    public boolean isBgPickerColor() {
        return this.bgPickerColor;
    }

    public boolean isBold() {
        return this.mainPaint.isFakeBoldText();
    }

    public boolean isBorderPickerColor() {
        return this.borderPickerColor;
    }

    public boolean isLinearGradient() {
        Shader var1 = this.mainPaint.getShader();
        if (var1 == null) {
            // With no shader, this reports true unless a multi-colour index is set.
            return this.multipleColorIndex < 0;
        } else {
            return var1 instanceof LinearGradient;
        }
    }

    public boolean isItalic() {
        return this.mainPaint.getTextSkewX() != 0.0F;
    }

    public boolean isPickerColor() {
        return this.pickerColor;
    }

    public boolean isShadowPickerColor() {
        return this.shadowPickerColor;
    }

    public boolean isStrikeThru() {
        return this.mainPaint.isStrikeThruText();
    }

    public boolean isUnderline() {
        return this.mainPaint.isUnderlineText();
    }

    public TextSticker updateLayouts() {
        if (this.drawable instanceof GradientDrawable) {
            if (this.textCurve == 0) {
                this.plainLayer.buildLayouts();
            } else {
                this.curvedLayer.layoutOnPath();
            }
        } else {
            this.autoSizeLayer.fitText();
        }

        return this;
    }

    public void setBgColorRatio(int var1) {
        this.bgColorRatio = var1;
        this.drawable.setAlpha((int)((float)this.bgColorRatio / 100.0F * 255.0F));
    }

    public void setBgColor(ColorEntity var1, boolean var2) {
        this.bgColor = var1;
        this.bgPickerColor = var2;
        if (this.drawable instanceof GradientDrawable) {
            // GradientDrawable needs at least two colours, so a solid colour is passed twice.
            if (this.bgColor.getColor1() != 0) {
                ((GradientDrawable)this.drawable).setColors(var1.getColors());
            } else {
                int var5 = var1.getColor0();
                ((GradientDrawable)this.drawable).setColors(new int[]{var5, var5});
            }
        } else if (this.bgColor.getColor1() == 0) {
            // A bitmap bubble is tinted by multiplying with a solid colour. A gradient colour
            // leaves the bubble untinted.
            PorterDuff.Mode var3 = Mode.MULTIPLY;
            this.drawable.setColorFilter(this.bgColor.getColor0(), var3);
            return;
        }

    }

    public void setSavedBgColorRatio(int var1) {
        this.savedBgColorRatio = var1;
    }

    @Override
    public void draw(Canvas var1, int var2, int var3) {
        Matrix var4 = this.getMatrix();
        var1.save();
        var1.concat(var4);
        if (this.drawable != null) {
            this.drawable.setBounds(this.getBounds());
            this.drawable.draw(var1);
        }

        if (this.drawable instanceof GradientDrawable) {
            if (this.textCurve == 0) {
                // Straight layouts start at the padded text origin. Curved text skips this step
                // because its path already includes the padding.
                var1.translate((float)this.textBounds.left, (float)this.textBounds.top);
                this.plainLayer.drawLayouts(var1);
            } else {
                this.curvedLayer.drawOnPath(var1);
            }
        } else {
            // Bubble text is centred vertically in the text area. With the area top at 40, a
            // height of 200 and a 120 px layout, the offset is 80.
            var1.translate((float)this.textBounds.left, (float)(this.textBounds.top + this.textBounds.height() / 2 - this.textLayout.getHeight() / 2));
            this.autoSizeLayer.drawLayouts(var1);
        }

        var1.restore();
    }

    public void setBgRadiusRatio(int var1) {
        this.bgRadiusRatio = var1;
        if (this.drawable instanceof GradientDrawable) {
            float var2 = Math.min((float)this.getWidth(), (float)this.getHeight()) / 2.0F * (float)this.bgRadiusRatio / 100.0F;
            ((GradientDrawable)this.drawable).setCornerRadius(var2);
        }

    }

    @Override
    public int getAlpha() {
        return this.mainPaint.getAlpha();
    }

    public void setSavedBgRadiusRatio(int var1) {
        this.savedBgRadiusRatio = var1;
    }

    public final TextSticker setBitmapShader(int var1) {
        this.bitmapShaderIndex = var1;
        if (var1 >= 0) {
            // The bitmap tiles at its native size, and choosing it clears the other shader
            // indices.
            Bitmap var2 = BitmapFactory.decodeResource(this.context.getResources(), TextStyleUtils.shadowColors[var1]);
            TileMode var3 = TileMode.REPEAT;
            BitmapShader var4 = new BitmapShader(var2, var3, var3);
            this.mainPaint.setShader(var4);
            this.multipleColorShaderIndex = -1;
            this.multipleColorIndex = -1;
        }

        return this;
    }

    public TextSticker setBold(boolean var1) {
        this.mainPaint.setFakeBoldText(var1);
        this.highlightPaint.setFakeBoldText(var1);
        this.borderPaint.setFakeBoldText(var1);
        this.shadowPaint.setFakeBoldText(var1);
        return this;
    }

    public TextSticker setBorderColor(ColorEntity var1, boolean var2) {
        this.borderColor = var1;
        this.borderPickerColor = var2;
        if (this.borderColor.getColor1() != 0) {
            this.borderPaint.setColor(-1);
            int var3 = this.borderColor.getColors().length;
            float[] var4 = new float[var3];

            for(int var5 = 0; var5 < var3; ++var5) {
                var4[var5] = (float)(var5 + 1) / (float)var3;
            }

            // This gradient spans the whole sticker, not only the text layout.
            Shader var6 = new LinearGradient(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), this.borderColor.getColors(), var4, TileMode.CLAMP);
            this.borderPaint.setShader(var6);
        } else {
            this.borderPaint.setShader((Shader)null);
            this.borderPaint.setColor(this.borderColor.getColor0());
        }

        return this;
    }

    /**
     * This only works with the GradientDrawable background, since the cast fails otherwise. The
     * arguments are width, height, then the left, right, top and bottom insets.
     */
    public final TextSticker resize(int var1, int var2, int var3, int var4, int var5, int var6) {
        PointF var7 = this.getMappedCenterPoint();
        ((GradientDrawable)this.drawable).setSize(var1, var2);
        this.updateLayout();
        this.updateLimits();
        this.textBounds.set(var3, var5, var1 - var4, var2 - var6);
        PointF var8 = this.getMappedCenterPoint();
        // Keeps the sticker centred on the same point after its size changed
        this.getMatrix().postTranslate(var7.x - var8.x, var7.y - var8.y);
        // Shaders depend on the layout size, so the active one is rebuilt after a resize. A solid
        // colour needs nothing.
        if (this.bitmapShaderIndex >= 0) {
            this.setBitmapShader(this.bitmapShaderIndex);
        } else if (this.multipleColorShaderIndex >= 0) {
            this.setMultipleColorShader(this.multipleColorShaderIndex);
        } else if (this.textColor.getColor1() != 0) {
            this.setTextColor(this.textColor, this.pickerColor);
        }

        return this;
    }

    public TextSticker setBorderColorRatio(int var1) {
        this.borderColorRatio = var1;
        // The stroke width is ratio·8/100 px, so 50 gives 4.
        this.borderPaint.setStrokeWidth((float)(var1 * 8) / 100.0F);
        return this;
    }

    public void updateMaxTextWidth(float var1) {
        // The width is the current sticker width times the factor, minus PADDING on both sides.
        // 600 at 0.5 with PADDING 16 gives 268, and nothing goes below 56 dp.
        this.maxTextWidth = (int)((float)this.getWidth() * var1 - (float)PADDING * 2.0F);
        if (this.maxTextWidth < DensityUtils.dp2px(this.context, 56.0F)) {
            this.maxTextWidth = DensityUtils.dp2px(this.context, 56.0F);
        }

        this.updateLayouts();
    }

    public void setSavedBorderColorRatio(int var1) {
        this.savedBorderColorRatio = var1;
    }

    @Override
    public Object getContent() {
        return this.drawable;
    }

    /**
     * The background: a GradientDrawable for plain text, or the bubble's bitmap.
     */
    public Drawable getDrawable() {
        return this.drawable;
    }

    public boolean isStraight() {
        return this.textCurve == 0 && this.drawable instanceof GradientDrawable;
    }

    public void applyEntity(TextStickerEntity var1) {
        // setText runs before maxTextWidth is restored, because a changed text resets that width.
        this.setText(var1.getText());
        this.maxTextWidth = var1.getMaxTextWidth();
        // Layouts are built right after the drawable is set, because the colour and shader setters
        // below read the layout size.
        this.setBubbleConfig(var1.getTextBubbleConfig()).updateLayouts();
        this.setFontEntity(var1.getFontEntity());
        this.setTextColor(var1.getTextColorEntity(), var1.isPickerColor());
        // The shaders are applied after setTextColor, which clears both shader indices.
        this.setBitmapShader(var1.getTextBitmapShaderIndex());
        this.setMultipleColorShader(var1.getTextMultipleColorShaderIndex());
        this.multipleColorIndex = var1.getTextMultipleColorIndex();
        this.blurColorIndex = var1.getTextBlurColorIndex();
        this.setTextColorRatio(var1.getTextColorRatio());
        this.setBgColor(var1.getBgColorEntity(), var1.isBgPickerColor());
        this.setBgColorRatio(var1.getBgColorRatio());
        this.setBgRadiusRatio(var1.getBgRadiusRatio());
        this.setBorderColor(var1.getBorderColorEntity(), var1.isBorderPickerColor());
        this.setBorderColorRatio(var1.getBorderColorRatio());
        this.setShadowColor(var1.getShadowColorEntity(), var1.isShadowPickerColor());
        this.setShadowColorRatio(var1.getShadowColorRatio());
        this.setShadowAngleRatio(var1.getShadowAngleRatio());
        this.setShadowLayerRadius(var1.getShadowLayerRadius());
        this.setShadowLayer(var1.getShadowLayer());
        this.setLetterSpacing(var1.getLetterSpacing());
        this.setLineSpacing(var1.getLineSpacing());
        this.setTextCurve(var1.getTextCurve());
        // A value outside 0–3 keeps the current format, and an alignment outside 0–2 keeps the
        // current alignment.
        int var2 = var1.getTextFormat();
        if (var2 == 0) {
            this.setTextFormat(0);
        } else if (var2 == 1) {
            this.setTextFormat(1);
        } else if (var2 == 2) {
            this.setTextFormat(2);
        } else if (var2 == 3) {
            this.setTextFormat(3);
        }

        var2 = var1.getAlignment();
        if (var2 == 0) {
            this.setAlignment(Alignment.ALIGN_NORMAL);
        } else if (var2 == 1) {
            this.setAlignment(Alignment.ALIGN_CENTER);
        } else if (var2 == 2) {
            this.setAlignment(Alignment.ALIGN_OPPOSITE);
        }

        this.setUnderline(var1.isHasUnderline());
        this.setStrikeThru(var1.isHasStrikeThru());
        this.setBold(var1.isBold());
        this.setItalic(var1.isItalic());
        this.updateLayouts();
        // The saved matrix is applied last, so it replaces the shifts that setDrawable and resize
        // made to keep the centre in place.
        Matrix var4 = new Matrix();
        var4.setValues(var1.getMatrixValues());
        this.setMatrix(var4);
    }

    @Override
    public int getHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    public Alignment getAlignment() {
        return this.alignment;
    }

    /**
     * The arguments are the left, right, top and bottom insets, not the usual left, top, right,
     * bottom. textBounds becomes the drawable size minus these insets.
     */
    public TextSticker setDrawable(Drawable var1, int var2, int var3, int var4, int var5) {
        int var6 = this.getBounds().width();
        int var7 = this.getBounds().height();
        PointF var8 = this.getMappedCenterPoint();
        // Switching from the plain background to a bitmap bubble cancels the current scale and
        // then halves it, so the bubble starts at half scale. getTextSize doubles the text size
        // for non-gradient drawables to match.
        if (this.drawable instanceof GradientDrawable && !(var1 instanceof GradientDrawable)) {
            float var9 = MatrixUtils.getScale(this.getMatrix());
            Matrix var10 = this.getMatrix();
            float var11 = 1.0F / var9;
            float var12 = var8.x;
            float var13 = var8.y;
            var10.postScale(var11, var11, var12, var13);
            this.getMatrix().postScale(0.5F, 0.5F, var8.x, var8.y);
        }

        this.drawable = var1;
        this.updateLayout();
        this.updateLimits();
        PointF var14 = this.getMappedCenterPoint();
        // The very first drawable has no earlier bounds, so there is no centre to keep.
        if (var6 != 0 || var7 != 0) {
            float var15 = var8.x - var14.x;
            float var16 = var8.y - var14.y;
            this.getMatrix().postTranslate(var15, var16);
        }

        this.textBounds.set(var2, var4, this.getWidth() - var3, this.getHeight() - var5);
        return this;
    }

    public ColorEntity getBgColor() {
        return this.bgColor;
    }

    public TextSticker setFontEntity(FontEntity var1) {
        Typeface var2;
        if (var1.isLocalFont()) {
            if (var1.isNormalFont()) {
                var2 = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else if (!var1.isStorageFont()) {
                var2 = Typeface.createFromAsset(this.context.getAssets(), var1.getFontPath());
            } else {
                var2 = Typeface.createFromFile(var1.getFontPath());
            }
        } else {
            StringBuilder var3 = new StringBuilder();
            var3.append(var1.getUnzipPath());
            var3.append("/font");
            var2 = Typeface.createFromFile(var3.toString());
        }

        return this.setFont(var2, var1);
    }

    public int getBgColorRatio() {
        return this.bgColorRatio;
    }

    public void setItalic(boolean var1) {
        float var2;
        Paint var3;
        if (var1) {
            var3 = this.mainPaint;
            // Italic is a skew of −0.25 on every paint, and isItalic reads it back from that skew.
            var2 = -0.25F;
        } else {
            var3 = this.mainPaint;
            var2 = 0.0F;
        }

        var3.setTextSkewX(var2);
        this.highlightPaint.setTextSkewX(var2);
        this.borderPaint.setTextSkewX(var2);
        this.shadowPaint.setTextSkewX(var2);
    }

    public int getSavedBgColorRatio() {
        return this.savedBgColorRatio;
    }

    public TextSticker setLetterSpacing(int var1) {
        this.letterSpacing = var1;
        // The ratio becomes ems: 10 gives 0.1 em.
        float var2 = (float)var1 / 100.0F;
        this.mainPaint.setLetterSpacing(var2);
        this.highlightPaint.setLetterSpacing(var2);
        this.borderPaint.setLetterSpacing(var2);
        this.shadowPaint.setLetterSpacing(var2);
        return this;
    }

    public int getBgRadiusRatio() {
        return this.bgRadiusRatio;
    }

    public TextSticker setLineSpacing(int var1) {
        this.lineSpacing = var1;
        return this;
    }

    public int getSavedBgRadiusRatio() {
        return this.savedBgRadiusRatio;
    }

    public final TextSticker setMultipleColorShader(int var1) {
        this.multipleColorShaderIndex = var1;
        if (var1 >= 0) {
            Bitmap var2 = BitmapFactory.decodeResource(this.context.getResources(), TextStyleUtils.borderColors[var1]);
            Matrix var3 = new Matrix();
            // The pattern is scaled so its height matches the text layout. A 60 px bitmap under a
            // 120 px layout is scaled 2×.
            float var4 = (float)this.getLayoutHeight() / (float)var2.getHeight();
            var3.setScale(var4, var4);
            TileMode var5 = TileMode.REPEAT;
            BitmapShader var6 = new BitmapShader(var2, var5, var5);
            var6.setLocalMatrix(var3);
            this.mainPaint.setShader(var6);
            this.bitmapShaderIndex = -1;
            this.multipleColorIndex = -1;
        }

        return this;
    }

    @Override
    public int getWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    public ColorEntity getBorderColor() {
        return this.borderColor;
    }

    /**
     * Fields are assigned directly rather than through setters, so paint state comes only from the
     * copied paints. updateLayouts at the end rebuilds the layouts from them.
     */
    public void restoreFrom(TextStickerOperation.Snapshot var1) {
        this.text = var1.getText();
        this.maxTextWidth = var1.getMaxTextWidth();
        // setBubbleConfig runs first because it swaps the drawable and overwrites the background
        // colour and ratio, which are restored below.
        this.setBubbleConfig(var1.getBubbleConfig());
        // The snapshot's paints are copied, so later edits to this sticker do not change the
        // snapshot.
        this.mainPaint = new TextPaint(var1.getTextPaint());
        this.highlightPaint = new TextPaint(var1.getHighlightPaint());
        this.borderPaint = new TextPaint(var1.getBorderPaint());
        this.shadowPaint = new TextPaint(var1.getShadowPaint());
        this.textConfig = var1.getTextConfig();
        this.bitmapShaderIndex = var1.getBitmapShaderIndex();
        this.multipleColorShaderIndex = var1.getMultipleColorShaderIndex();
        this.multipleColorIndex = var1.getMultipleColorIndex();
        this.blurColorIndex = var1.getBlurColorIndex();
        this.fontEntity = var1.getFontEntity();
        this.textColor = var1.getTextColor();
        this.pickerColor = var1.isPickerColor();
        this.textColorRatio = var1.getTextColorRatio();
        this.bgColor = var1.getBgColor();
        this.bgPickerColor = var1.isBgPickerColor();
        this.bgColorRatio = var1.getBgColorRatio();
        this.bgRadiusRatio = var1.getBgRadiusRatio();
        if (this.drawable instanceof GradientDrawable) {
            if (this.bgColor.getColor1() != 0) {
                ((GradientDrawable)this.drawable).setColors(this.bgColor.getColors());
            } else {
                int var2 = this.bgColor.getColor0();
                ((GradientDrawable)this.drawable).setColors(new int[]{var2, var2});
            }

            float var3 = Math.min((float)this.getWidth(), (float)this.getHeight()) / 2.0F * (float)this.bgRadiusRatio / 100.0F;
            ((GradientDrawable)this.drawable).setCornerRadius(var3);
        } else if (this.bgColor.getColor1() == 0) {
            PorterDuff.Mode var4 = Mode.MULTIPLY;
            this.drawable.setColorFilter(this.bgColor.getColor0(), var4);
        }

        this.drawable.setAlpha((int)((float)this.bgColorRatio / 100.0F * 255.0F));
        this.borderColor = var1.getBorderColor();
        this.borderPickerColor = var1.isBorderPickerColor();
        this.borderColorRatio = var1.getBorderColorRatio();
        this.shadowColor = var1.getShadowColor();
        this.shadowPickerColor = var1.isShadowPickerColor();
        this.shadowColorRatio = var1.getShadowColorRatio();
        this.shadowAngleRatio = var1.getShadowAngleRatio();
        this.shadowLayerRadius = var1.getShadowLayerRadius();
        this.shadowLayer = var1.getShadowLayer();
        this.letterSpacing = var1.getLetterSpacing();
        this.lineSpacing = var1.getLineSpacing();
        this.textCurve = var1.getTextCurve();
        this.textFormat = var1.getTextFormat();
        this.alignment = var1.getAlignment();
        this.updateLayouts();
    }

    public int getBorderColorRatio() {
        return this.borderColorRatio;
    }

    public TextSticker setShadowAngleRatio(int var1) {
        this.shadowAngleRatio = var1;
        this.updateShadow();
        return this;
    }

    public int getSavedBorderColorRatio() {
        return this.savedBorderColorRatio;
    }

    public void setSavedShadowAngleRatio(int var1) {
        this.savedShadowAngleRatio = var1;
    }

    public TextStickerEntity toEntity() {
        TextStickerEntity var1 = new TextStickerEntity();
        float[] var2 = new float[9];
        this.getMatrix().getValues(var2);
        var1.setMatrixValues(var2);
        var1.setText(this.text);
        var1.setMaxTextWidth(this.maxTextWidth);
        var1.setTextBubbleConfig(this.bubbleConfig);
        var1.setTextBitmapShaderIndex(this.bitmapShaderIndex);
        var1.setTextMultipleColorShaderIndex(this.multipleColorShaderIndex);
        var1.setTextMultipleColorIndex(this.multipleColorIndex);
        var1.setTextBlurColorIndex(this.blurColorIndex);
        var1.setFontEntity(this.fontEntity);
        var1.setTextColorEntity(this.textColor);
        var1.setPickerColor(this.pickerColor);
        var1.setTextColorRatio(this.textColorRatio);
        var1.setBgColorEntity(this.bgColor);
        var1.setBgPickerColor(this.bgPickerColor);
        var1.setBgColorRatio(this.bgColorRatio);
        var1.setBgRadiusRatio(this.bgRadiusRatio);
        var1.setBorderColorEntity(this.borderColor);
        var1.setBorderPickerColor(this.borderPickerColor);
        var1.setBorderColorRatio(this.borderColorRatio);
        var1.setShadowColorEntity(this.shadowColor);
        var1.setShadowPickerColor(this.shadowPickerColor);
        var1.setShadowColorRatio(this.shadowColorRatio);
        var1.setShadowAngleRatio(this.shadowAngleRatio);
        var1.setShadowLayerRadius(this.shadowLayerRadius);
        var1.setShadowLayer(this.shadowLayer);
        var1.setLetterSpacing(this.letterSpacing);
        var1.setLineSpacing(this.lineSpacing);
        var1.setTextCurve(this.textCurve);
        var1.setTextFormat(this.textFormat);
        // This mirrors applyEntity: 0 is normal, 1 is centre and 2 is opposite. Any other
        // alignment leaves the entity's default.
        int var3;
        if (this.alignment == Alignment.ALIGN_NORMAL) {
            var3 = 0;
            var1.setAlignment(var3);
        } else if (this.alignment == Alignment.ALIGN_CENTER) {
            var3 = 1;
            var1.setAlignment(var3);
        } else if (this.alignment == Alignment.ALIGN_OPPOSITE) {
            var3 = 2;
            var1.setAlignment(var3);
        }

        // The style flags are read back from mainPaint, because no separate fields hold them.
        var1.setHasUnderline(this.isUnderline());
        var1.setHasStrikeThru(this.isStrikeThru());
        var1.setBold(this.isBold());
        var1.setItalic(this.isItalic());
        return var1;
    }

    public TextSticker setShadowColor(ColorEntity var1, boolean var2) {
        this.shadowColor = var1;
        this.shadowPickerColor = var2;
        this.updateShadow();
        return this;
    }

    public FontEntity getFontEntity() {
        return this.fontEntity;
    }

    public TextSticker setShadowColorRatio(int var1) {
        this.shadowColorRatio = var1;
        this.shadowPaint.setAlpha(this.shadowColorRatio * 255 / 100);
        this.updateShadow();
        return this;
    }

    @Override
    public void setAlpha(int var1) {
        // Only mainPaint's alpha is changed, and getAlpha reads it back from there.
        this.mainPaint.setAlpha(var1);
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }

    public void setSavedShadowColorRatio(int var1) {
        this.savedShadowColorRatio = var1;
    }

    @Override
    public void setContent(Object var1) {
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public TextSticker setShadowLayer(int var1) {
        this.shadowLayer = var1;
        this.updateShadow();
        return this;
    }

    public final float getTextSize() {
        // The size is doubled for a bitmap bubble, matching the half scale applied in setDrawable.
        return this.drawable instanceof GradientDrawable ? this.baseTextSize : this.baseTextSize * 2.0F;
    }

    // The angle ratio is a percentage of a full turn; the layer ratio sets the offset distance
    public final void updateShadow() {
        // shadowLayer 0–100 maps to an offset distance of 0–20 px; 50 gives 10 px.
        double var1 = this.shadowLayer * 20.0F / 100.0F;
        // An angle ratio of 10 is 36°, so a 10 px offset becomes about (8.09, 5.88).
        float var3 = (float)(Math.cos(this.shadowAngleRatio * 6.283185307179586 / 100.0) * var1);
        float var4 = (float)(var1 * Math.sin(this.shadowAngleRatio * 6.283185307179586 / 100.0));
        // The blur radius is shadowLayerRadius·3/100 plus 0.1, so 50 gives 1.6. The extra 0.1
        // keeps it above zero, because Paint.setShadowLayer removes the shadow at radius 0. The
        // shadow colour's alpha is replaced by shadowColorRatio mapped to 0–255.
        this.shadowPaint.setShadowLayer((float)this.shadowLayerRadius * 3.0F / 100.0F + 0.1F, var3, var4, ColorUtils.setAlphaComponent(this.shadowColor.getColor0(), this.shadowColorRatio * 255 / 100));
    }

    public TextStickerOperation.Snapshot toState() {
        TextStickerOperation.Snapshot var1 = new TextStickerOperation.Snapshot();
        var1.setText(this.text);
        var1.setMaxTextWidth(this.maxTextWidth);
        var1.setBubbleConfig(this.bubbleConfig);
        // The paints are copied, so later edits to this sticker leave the snapshot unchanged.
        var1.setTextPaint(new TextPaint(this.mainPaint));
        var1.setHighlightPaint(new TextPaint(this.highlightPaint));
        var1.setBorderPaint(new TextPaint(this.borderPaint));
        var1.setShadowPaint(new TextPaint(this.shadowPaint));
        var1.setTextConfig(this.textConfig);
        var1.setBitmapShaderIndex(this.bitmapShaderIndex);
        var1.setMultipleColorShaderIndex(this.multipleColorShaderIndex);
        var1.setMultipleColorIndex(this.multipleColorIndex);
        var1.setBlurColorIndex(this.blurColorIndex);
        var1.setFontEntity(this.fontEntity);
        var1.setTextColor(this.textColor);
        var1.setPickerColor(this.pickerColor);
        var1.setTextColorRatio(this.textColorRatio);
        var1.setBgColor(this.bgColor);
        var1.setBgPickerColor(this.bgPickerColor);
        var1.setBgColorRatio(this.bgColorRatio);
        var1.setBgRadiusRatio(this.bgRadiusRatio);
        var1.setBorderColor(this.borderColor);
        var1.setBorderPickerColor(this.borderPickerColor);
        var1.setBorderColorRatio(this.borderColorRatio);
        var1.setShadowColor(this.shadowColor);
        var1.setShadowPickerColor(this.shadowPickerColor);
        var1.setShadowColorRatio(this.shadowColorRatio);
        var1.setShadowAngleRatio(this.shadowAngleRatio);
        var1.setShadowLayerRadius(this.shadowLayerRadius);
        var1.setShadowLayer(this.shadowLayer);
        var1.setLetterSpacing(this.letterSpacing);
        var1.setLineSpacing(this.lineSpacing);
        var1.setTextCurve(this.textCurve);
        var1.setTextFormat(this.textFormat);
        var1.setAlignment(this.alignment);
        return var1;
    }

    public TextSticker setShadowLayerRadius(int var1) {
        this.shadowLayerRadius = var1;
        this.updateShadow();
        return this;
    }

    public int getShadowAngleRatio() {
        return this.shadowAngleRatio;
    }

    public TextSticker setStrikeThru(boolean var1) {
        this.mainPaint.setStrikeThruText(var1);
        this.highlightPaint.setStrikeThruText(var1);
        this.borderPaint.setStrikeThruText(var1);
        this.shadowPaint.setStrikeThruText(var1);
        return this;
    }

    public int getSavedShadowAngleRatio() {
        return this.savedShadowAngleRatio;
    }

    public TextSticker setText(String var1) {
        // Only a changed text resets maxTextWidth to the screen width minus 48 dp. Setting the
        // same text keeps a width chosen earlier. The argument must not be null.
        if (!var1.equals(this.text)) {
            this.text = var1;
            this.maxTextWidth = ScreenUtil.getScreenWidth(this.context) - DensityUtils.dp2px(this.context, 48.0F);
        }

        return this;
    }

    public ColorEntity getShadowColor() {
        return this.shadowColor;
    }

    public TextSticker setAlignment(Alignment var1) {
        this.alignment = var1;
        return this;
    }

    public TextSticker(Context var1, TextBubbleConfig var2) {
        // The scale limits are at least 36 dp and at most ten screen widths.
        this.minSize = DensityUtils.dp2px(AppContextHolder.getInstance().getContext(), 36.0F);
        this.maxSize = ScreenUtil.getScreenWidth(AppContextHolder.getInstance().getContext()) * 10;
        this.context = var1;
        this.bubbleConfig = var2;
        // A default config replaces a null argument. setBubbleConfig at the end then stores that
        // default in bubbleConfig as well.
        if (var2 == null) {
            var2 = new TextBubbleConfig();
            var2.setPreview("bubble/0/0/preview");
        }

        // textBounds must exist before setBubbleConfig, which writes into it through setDrawable.
        this.textBounds = new Rect();
        this.mainPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.baseTextSize = DensityUtils.sp2px(var1, 28.0F);
        this.minTextSize = DensityUtils.sp2px(var1, 8.0F);
        this.alignment = Alignment.ALIGN_CENTER;
        this.mainPaint.setTextSize(this.minTextSize);
        // The other paints copy mainPaint so they share anti-aliasing and size. Later text sizes
        // are always set on all four together.
        this.highlightPaint = new TextPaint(this.mainPaint);
        this.highlightPaint.setColor(-53302);
        this.borderPaint = new TextPaint(this.mainPaint);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float)(this.borderColorRatio * 6) / 100.0F);
        this.borderPaint.setColor(this.borderColor.getColor0());
        this.shadowPaint = new TextPaint(this.mainPaint);
        this.setShadowColorRatio(0);
        this.updateShadow();
        this.setBubbleConfig(var2);
        this.setTextColor(this.textColor, false);
    }

    public class AutoSizeTextLayer {
        public AutoSizeTextLayer() {
        }

        public void drawLayouts(Canvas var1) {
            // This is the same stacking as PlainTextLayer.drawLayouts, with the same conditions on the
            // border and blurred layers.
            TextSticker.this.bgLayout.draw(var1);
            if (TextSticker.this.borderColorRatio != 0) {
                TextSticker.this.shadowLayout.draw(var1);
            }

            if (TextSticker.this.blurColorIndex >= 0) {
                TextSticker.this.borderLayout.draw(var1);
            }

            TextSticker.this.textLayout.draw(var1);
        }

        public final int measureHeight(CharSequence var1, int var2, float var3) {
            TextSticker.this.mainPaint.setTextSize(var3);
            TextSticker.this.highlightPaint.setTextSize(var3);
            TextSticker.this.borderPaint.setTextSize(var3);
            TextSticker.this.shadowPaint.setTextSize(var3);
            // This sets the size on all four paints as a side effect. ALIGN_NORMAL is used because
            // alignment does not change the height.
            return TextStyleUtils.buildStaticLayout(var1, TextSticker.this.mainPaint, var2, Alignment.ALIGN_NORMAL, (float)TextSticker.this.lineSpacing / 100.0F).getHeight();
        }

        // Shrinks the text until it fits the bubble; at the minimum size the last visible line is ellipsized
        public void fitText() {
            // Only the padded text area of the bubble is used. An empty area or a non-positive
            // text size leaves the previous layouts in place.
            int var1 = TextSticker.this.textBounds.height();
            int var2 = TextSticker.this.textBounds.width();
            CharSequence var3 = TextStyleUtils.convertCase(TextSticker.this.textFormat, TextSticker.this.text);
            if (var3 != null && var3.length() >= 0 && var1 > 0 && var2 > 0) {
                if (!(TextSticker.this.getTextSize() <= 0.0F)) {
                    float var4 = TextSticker.this.getTextSize();

                    int var5;
                    // The size steps down 2 px at a time, clamped at minTextSize, until the
                    // measured height fits. Starting at 56 px with a 16 px minimum, that is at
                    // most 20 re-measures.
                    for(var5 = this.measureHeight(var3, var2, var4); var5 > var1 && var4 > TextSticker.this.minTextSize; var5 = this.measureHeight(var3, var2, var4)) {
                        var4 = Math.max(var4 - 2.0F, TextSticker.this.minTextSize);
                    }

                    // Reaching the minimum size while still too tall is the only case that
                    // shortens the text.
                    if (var4 == TextSticker.this.minTextSize && var5 > var1) {
                        TextPaint var6 = new TextPaint(TextSticker.this.mainPaint);
                        var6.setTextSize(var4);
                        StaticLayout var11 = TextStyleUtils.buildStaticLayout(var3, var6, var2, Alignment.ALIGN_NORMAL, (float)TextSticker.this.lineSpacing / 100.0F);
                        if (var11.getLineCount() > 0) {
                            // getLineForVertical returns the line crossing the bottom edge, so one
                            // line above it is the last fully visible line.
                            var5 = var11.getLineForVertical(var1) - 1;
                            if (var5 >= 0) {
                                int var7 = var11.getLineStart(var5);
                                int var8 = var11.getLineEnd(var5);
                                float var9 = var11.getLineWidth(var5);
                                float var10 = var6.measureText("…");

                                // Characters are dropped from the end of that line until its width
                                // plus the ellipsis fits the area width. var1 is reused here as
                                // the end index.
                                for(var1 = var8; (float)var2 < var9 + var10; --var1) {
                                    var9 = var6.measureText(var3.subSequence(var7, var1).toString());
                                }

                                // The shortened text is stored through setText, so it stays after
                                // this pass. maxTextWidth is also reset, because the text changed.
                                var3 = var3.subSequence(0, var1) + "…";
                                TextSticker.this.setText(var3.toString());
                            }
                        }
                    }

                    TextSticker.this.mainPaint.setTextSize(var4);
                    TextSticker.this.highlightPaint.setTextSize(var4);
                    TextSticker.this.borderPaint.setTextSize(var4);
                    TextSticker.this.shadowPaint.setTextSize(var4);
                    TextSticker.this.spannableText = new SpannableString(var3);
                    if (TextSticker.this.multipleColorIndex >= 0) {
                        TextStyleUtils.applyRainbowColors(TextSticker.this.spannableText, TextSticker.this.textColorRatio * 255 / 100);
                    }

                    // Unlike the plain layer, every layout takes the full text-area width, so
                    // alignment applies across the whole bubble.
                    TextSticker.this.textLayout = TextStyleUtils.buildStaticLayout(TextSticker.this.spannableText, TextSticker.this.mainPaint, TextSticker.this.textBounds.width(), TextSticker.this.alignment, (float)TextSticker.this.lineSpacing / 100.0F);
                    TextSticker.this.borderLayout = TextStyleUtils.buildStaticLayout(TextStyleUtils.createBlurredText(var3), TextSticker.this.highlightPaint, TextSticker.this.textBounds.width(), TextSticker.this.alignment, (float)TextSticker.this.lineSpacing / 100.0F);
                    TextSticker.this.shadowLayout = TextStyleUtils.buildStaticLayout(TextStyleUtils.convertCase(TextSticker.this.textFormat, TextSticker.this.text), TextSticker.this.borderPaint, TextSticker.this.textBounds.width(), TextSticker.this.alignment, (float)TextSticker.this.lineSpacing / 100.0F);
                    TextSticker.this.bgLayout = TextStyleUtils.buildStaticLayout(TextStyleUtils.convertCase(TextSticker.this.textFormat, TextSticker.this.text), TextSticker.this.shadowPaint, TextSticker.this.textBounds.width(), TextSticker.this.alignment, (float)TextSticker.this.lineSpacing / 100.0F);
                }
            }
        }
    }

    public class CurvedTextLayer {
        public Path path;
        public PathMeasure pathMeasure;
        public RectF bounds;
        public Matrix matrix;

        public CurvedTextLayer() {
            this.path = new Path();
            this.pathMeasure = new PathMeasure();
            this.bounds = new RectF();
            this.matrix = new Matrix();
        }

        public void drawOnPath(Canvas var1) {
            String var2 = TextStyleUtils.convertCaseAndTrim(TextSticker.this.textFormat, TextSticker.this.text, true);
            int var3 = (int)TextStyleUtils.measureMaxLineWidth(TextSticker.this.mainPaint, var2);
            Rect var4 = new Rect();
            TextSticker.this.mainPaint.getTextBounds(var2, 0, var2.length(), var4);
            this.pathMeasure.setPath(this.path, false);
            float var5 = this.pathMeasure.getLength();
            // A path with no length draws nothing.
            if (var5 <= 0.0F) {
                return;
            }
            float[] var6 = new float[2];
            float[] var7 = new float[2];
            char[] var8 = var2.toCharArray();
            int var9 = var8.length;
            float var10 = 0.0F;

            for(int var11 = 0; var11 < var9; ++var11) {
                String var12 = String.valueOf(var8[var11]);
                float var13 = TextSticker.this.mainPaint.measureText(var12);
                // Each glyph is placed where its centre falls along the text width, scaled to the
                // path length. A glyph centred 150 px into a 600 px line sits 25% of the way along
                // the arc.
                float var14 = (var10 + var13 / 2.0F) / (float)var3;
                var10 += var13;
                this.pathMeasure.getPosTan(var5 * var14, var6, var7);
                // The glyph is shifted left by half its width so it is centred on the path point.
                // It is then rotated to the tangent direction and moved onto the point.
                this.matrix.setTranslate(-var13 / 2.0F, 0.0F);
                float var15 = (float)(Math.atan2((double)var7[1], (double)var7[0]) * 180.0 / 3.141592653589793);
                this.matrix.postRotate(var15, 0.0F, 0.0F);
                this.matrix.postTranslate(var6[0], var6[1]);
                var1.save();
                var1.concat(this.matrix);
                // For each glyph, the paints stack in the same order as the straight layouts:
                // shadowPaint, then the border stroke, then highlightPaint, then mainPaint on top.
                var1.drawText(var12, 0.0F, 0.0F, TextSticker.this.shadowPaint);
                if (TextSticker.this.borderColorRatio != 0) {
                    var1.drawText(var12, 0.0F, 0.0F, TextSticker.this.borderPaint);
                }

                if (TextSticker.this.blurColorIndex >= 0) {
                    var1.drawText(var12, 0.0F, 0.0F, TextSticker.this.highlightPaint);
                }

                var1.drawText(var12, 0.0F, 0.0F, TextSticker.this.mainPaint);
                var1.restore();
            }

        }

        // Builds an arc whose sweep follows the curve ratio and sizes the sticker around it
        public void layoutOnPath() {
            String var1 = TextStyleUtils.convertCaseAndTrim(TextSticker.this.textFormat, TextSticker.this.text, true);
            TextSticker.this.mainPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.highlightPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.borderPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.shadowPaint.setTextSize(TextSticker.this.getTextSize());
            int var2 = (int)TextStyleUtils.measureMaxLineWidth(TextSticker.this.mainPaint, var1);
            // The magnitude of textCurve becomes the fraction of a full circle the text covers. 25
            // gives 0.5, a half circle, and 50 gives a whole circle. Only non-zero curves reach
            // this method, because updateLayouts sends 0 to the plain layer.
            float var3 = (float)Math.abs(TextSticker.this.textCurve) / 50.0F;
            int[] var4 = new int[2];
            float var5 = (float)((double)var3 * 6.283185307179586);
            // The arc length has to equal the text width, so the radius is the width divided by
            // the sweep in radians. A 600 px line at curve 25 gets a radius of about 191 px.
            float var6 = (float)var2 / var5;
            double var7;
            float var9;
            double var10;
            double var12;
            // From a half circle upward, the box is the full diameter wide. Its height is the
            // radius plus how far the arc ends dip below the centre. At exactly 0.5 the ends sit
            // level with the centre, so the height equals the radius.
            if (var3 >= 0.5F) {
                var4[0] = (int)(var6 * 2.0F);
                var7 = Math.sin(((double)var5 - 3.141592653589793) / 2.0);
                var9 = var6;
                var4[1] = (int)((double)var9 + (double)var9 * var7);
            } else {
                // Below a half circle, the box is the chord between the arc ends (2r·sin(sweep/2))
                // by the sagitta (r − r·cos(sweep/2)). A quarter circle of radius 100 gives about
                // 141 by 29 px.
                var10 = (double)var5 / 2.0;
                var7 = Math.sin(var10);
                var10 = Math.cos(var10);
                var9 = var6;
                var4[0] = (int)(var9 * 2.0F * var7);
                var12 = var9;
                var4[1] = (int)((double)var9 - var12 * var10);
            }

            // The padding on every side is PADDING plus one text size, so glyphs standing on the
            // arc stay inside the sticker.
            int var14 = (int)((float)PADDING + TextSticker.this.getTextSize());
            TextSticker var16 = TextSticker.this;
            int var17 = var14 * 2;
            var16.resize(var4[0] + var17, var4[1] + var17, var14, var14, var14, var14);
            this.path.reset();
            this.bounds.set((float)var14, (float)var14, (float)var14 + var6 * 2.0F, (float)var14 + var6 * 2.0F);
            // The start angle works out to 270 − fraction·180, which centres the sweep on the top
            // of the circle (270° in screen coordinates). The arc is therefore symmetric left to
            // right.
            this.path.addArc(this.bounds, 180.0F + (0.5F - var3) * 90.0F / 0.5F, var3 * 360.0F);
            // A negative curve flips the arc about the circle centre, so the text bows downward
            // instead of upward.
            this.matrix.setScale(1.0F, TextSticker.this.textCurve < 0 ? -1.0F : 1.0F, this.bounds.centerX(), this.bounds.centerY());
            var9 = 0.0F;
            // This shift centres a chord narrower than the diameter horizontally. For a flipped
            // arc, the vertical shift moves it into the same band the unflipped arc would occupy.
            float var15 = (float)var4[0] / 2.0F - var6;
            float var8 = var9;
            if (TextSticker.this.textCurve < 0) {
                var8 = (float)var4[1] - var6 * 2.0F;
            }

            this.matrix.postTranslate(var15, var8);
            this.path.transform(this.matrix);
            if (TextSticker.this.drawable instanceof GradientDrawable) {
                // The corner radius is recomputed because resize has just changed the sticker
                // size.
                var9 = Math.min((float)TextSticker.this.getWidth(), (float)TextSticker.this.getHeight()) / 2.0F * (float)TextSticker.this.bgRadiusRatio / 100.0F;
                ((GradientDrawable)TextSticker.this.drawable).setCornerRadius(var9);
            }

        }
    }

    public class PlainTextLayer {
        public PlainTextLayer() {
        }

        public void drawLayouts(Canvas var1) {
            // The layouts stack bottom to top. First comes bgLayout (shadowPaint). Next is
            // shadowLayout (the borderPaint stroke), only when borderColorRatio is non-zero. Then
            // borderLayout (highlightPaint over blurred text), only when blurColorIndex is set.
            // textLayout goes last. Keep this order in step with the curved drawing.
            TextSticker.this.bgLayout.draw(var1);
            if (TextSticker.this.borderColorRatio != 0) {
                TextSticker.this.shadowLayout.draw(var1);
            }

            if (TextSticker.this.blurColorIndex >= 0) {
                TextSticker.this.borderLayout.draw(var1);
            }

            TextSticker.this.textLayout.draw(var1);
        }

        public void buildLayouts() {
            String var1 = TextStyleUtils.convertCase(TextSticker.this.textFormat, TextSticker.this.text);
            TextSticker.this.mainPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.highlightPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.borderPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.shadowPaint.setTextSize(TextSticker.this.getTextSize());
            int var2 = (int)TextStyleUtils.measureMaxLineWidth(TextSticker.this.mainPaint, var1);
            // A zero width falls back to the screen width minus 48 dp.
            if (TextSticker.this.maxTextWidth == 0) {
                TextSticker.this.maxTextWidth = ScreenUtil.getScreenWidth(TextSticker.this.context) - DensityUtils.dp2px(TextSticker.this.context, 48.0F);
            }

            // The layout is only as wide as the widest line, capped at maxTextWidth, so short text
            // gets a tight box.
            int var4 = Math.min(var2, TextSticker.this.maxTextWidth);
            TextSticker.this.spannableText = new SpannableString(var1);
            if (TextSticker.this.multipleColorIndex >= 0) {
                TextStyleUtils.applyRainbowColors(TextSticker.this.spannableText, TextSticker.this.textColorRatio * 255 / 100);
            }

            TextSticker var5 = TextSticker.this;
            var5.textLayout = TextStyleUtils.buildStaticLayout(TextSticker.this.spannableText, var5.mainPaint, var4, TextSticker.this.alignment, (float)TextSticker.this.lineSpacing / 100.0F);
            var5 = TextSticker.this;
            var5.borderLayout = TextStyleUtils.buildStaticLayout(TextStyleUtils.createBlurredText(var1), var5.highlightPaint, var4, TextSticker.this.alignment, (float)TextSticker.this.lineSpacing / 100.0F);
            var5 = TextSticker.this;
            var5.shadowLayout = TextStyleUtils.buildStaticLayout(var1, var5.borderPaint, var4, TextSticker.this.alignment, (float)TextSticker.this.lineSpacing / 100.0F);
            var5 = TextSticker.this;
            var5.bgLayout = TextStyleUtils.buildStaticLayout(var1, var5.shadowPaint, var4, TextSticker.this.alignment, (float)TextSticker.this.lineSpacing / 100.0F);
            TextSticker var6 = TextSticker.this;
            // The sticker is the layout plus PADDING on every side.
            var6.resize(var6.textLayout.getWidth() + PADDING * 2, TextSticker.this.textLayout.getHeight() + PADDING * 2, PADDING, PADDING, PADDING, PADDING);
            // The corner radius depends on the new size, so it is set after resize.
            if (TextSticker.this.drawable instanceof GradientDrawable) {
                float var7 = Math.min((float)TextSticker.this.getWidth(), (float)TextSticker.this.getHeight()) / 2.0F * (float)TextSticker.this.bgRadiusRatio / 100.0F;
                ((GradientDrawable)TextSticker.this.drawable).setCornerRadius(var7);
            }

        }
    }
}
