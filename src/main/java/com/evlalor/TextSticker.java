/*
 * Draws editable styled text as a sticker, either on a plain gradient background sized to the text
 * or inside a bitmap speech bubble, and keeps its style in four TextPaints plus one background
 * Drawable. The drawable's type and textCurve pick one of three inner layers: PlainTextLayer wraps
 * the text into StaticLayouts and resizes the sticker to them, CurvedTextLayer bends it along an
 * arc, and AutoSizeTextLayer shrinks it to fit the bubble. updateLayouts and draw make the same
 * choice, so the layouts that get built are the ones that get drawn. Most setters change only
 * paints or fields, so callers run updateLayouts afterwards to rebuild sizes and wrapping. Style
 * moves in and out through preset configs (applyTextConfig, applyColorConfig), draft entities
 * (toEntity, applyEntity) and undo snapshots (toState, restoreFrom).
 */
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
 * Width and height are the drawable's intrinsic size (see getWidth and getHeight), so the sticker
 * changes size only when its drawable is resized or replaced.
 */
public class TextSticker extends StickerItem {
    public static final String TAG = "i";
    /**
     * Inset in pixels between the plain background's edge and the text on every side; it is a
     * mutable static, so a change affects every instance, and the curved layout adds the text size
     * to it.
     */
    public static int PADDING = 16;

    public final Context context;
    /**
     * The type of this drawable selects the layout mode: a GradientDrawable means plain or curved
     * text, anything else means bubble text fitted by AutoSizeTextLayer. The constructor replaces
     * this initial value through setBubbleConfig.
     */
    public Drawable drawable = new GradientDrawable();

    public String text;
    public FontEntity fontEntity;

    /**
     * Index into TextStyleUtils.shadowColors for a bitmap texture on the text, or -1 for none;
     * setBitmapShader clears the next two indexes when it sets this one.
     */
    public int bitmapShaderIndex = -1;
    /**
     * Index into TextStyleUtils.borderColors for a texture scaled to the layout height, or -1 for
     * none.
     */
    public int multipleColorShaderIndex = -1;
    /**
     * When zero or more, the layers wrap the text in per-character rainbow spans; the value is
     * stored and passed through but its number is not read here.
     */
    public int multipleColorIndex = -1;
    /**
     * When zero or more, both plain and curved drawing add the blurred highlight layer drawn with
     * highlightPaint.
     */
    public int blurColorIndex = -1;

    /**
     * A colour entity whose second colour, when non-zero, turns the text into a diagonal
     * LinearGradient; otherwise its first colour is a solid fill.
     */
    public ColorEntity textColor = new ColorEntity(0, Color.WHITE);
    public boolean pickerColor = false;
    /**
     * Opacity as a percentage, turned into paint alpha by ratio * 255 / 100, so 80 gives 204.
     */
    public int textColorRatio = 100;

    public ColorEntity bgColor = new ColorEntity(0, Color.TRANSPARENT);
    public boolean bgPickerColor = false;
    /**
     * Background opacity percentage applied to the drawable's alpha; 0 makes the background
     * invisible.
     */
    public int bgColorRatio = 0;
    /**
     * Corner radius as a percentage of half the background's shorter side, so 100 gives fully
     * rounded ends.
     */
    public int bgRadiusRatio = 0;

    public ColorEntity borderColor = new ColorEntity(0, Color.TRANSPARENT);
    public boolean borderPickerColor = false;
    /**
     * Border strength percentage; setBorderColorRatio turns it into stroke width, and 0 skips the
     * border layer when drawing.
     */
    public int borderColorRatio = 0;

    public ColorEntity shadowColor = new ColorEntity(0, Color.TRANSPARENT);
    public boolean shadowPickerColor = false;
    public int shadowColorRatio = 0;
    /**
     * Shadow direction as a percentage of a full turn, so the default 10 points 36 degrees
     * clockwise from the positive x axis.
     */
    public int shadowAngleRatio = 10;
    /**
     * Shadow blur percentage; updateShadow maps it to a radius of value * 3 / 100 + 0.1 pixels.
     */
    public int shadowLayerRadius = 50;
    /**
     * Shadow offset distance percentage; updateShadow maps it to value * 20 / 100 pixels, so 50
     * gives 10.
     */
    public int shadowLayer = 50;
    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    /**
     * Letter spacing in hundredths of an em, applied to all four paints.
     */
    public int letterSpacing;
    /**
     * Line spacing in hundredths, passed as lineSpacing / 100 to every StaticLayout that is built.
     */
    public int lineSpacing = 0;

    /**
     * Zero means straight text; any other value bends the text, its magnitude up to 50 setting the
     * arc sweep and its sign setting which way it bends.
     */
    public int textCurve = 0;
    /**
     * Case mode from 0 to 3, handed to TextStyleUtils.convertCase before each layout is built.
     */
    public int textFormat = 0;

    public Layout.Alignment alignment;

    /**
     * Area inside the drawable that holds the text, in the drawable's own coordinates; setDrawable
     * and resize inset it by the padding values they receive.
     */
    public Rect textBounds;

    /**
     * Fill paint for the text itself; its size, typeface and style flags are mirrored into the
     * other three paints so all layers line up glyph for glyph.
     */
    public TextPaint mainPaint;
    /**
     * Paint for the blurred highlight layer, copied from mainPaint in the constructor and given
     * its own colour there.
     */
    public TextPaint highlightPaint;
    /**
     * Stroke paint that outlines the glyphs to form the border.
     */
    public TextPaint borderPaint;
    /**
     * Paint whose shadow layer, set by updateShadow, casts the text shadow.
     */
    public TextPaint shadowPaint;
    public SpannableString spannableText;

    /**
     * Main text layout built with mainPaint, and the one whose size the sticker follows in
     * straight mode.
     */
    public StaticLayout textLayout;
    /**
     * Despite its name, this layout holds the blurred text drawn with highlightPaint.
     */
    public StaticLayout borderLayout;
    /**
     * Despite its name, this layout is drawn with borderPaint and so renders the stroke outline.
     */
    public StaticLayout shadowLayout;
    /**
     * Drawn first, with shadowPaint, so the shadow sits beneath every other layer.
     */
    public StaticLayout bgLayout;

    /**
     * Wrap width for straight text; 0 makes PlainTextLayer replace it with the screen width minus
     * 48dp.
     */
    public int maxTextWidth;

    public PlainTextLayer plainLayer = new PlainTextLayer();
    public AutoSizeTextLayer autoSizeLayer = new AutoSizeTextLayer();
    public CurvedTextLayer curvedLayer = new CurvedTextLayer();

    /**
     * Bubble settings last stored; setBubbleConfig keeps the earlier value when the bubble image
     * cannot be read.
     */
    public TextBubbleConfig bubbleConfig;
    public TextConfig textConfig;

    /**
     * Text size in pixels from 28sp for plain text; getTextSize doubles it when a bubble is shown.
     */
    public float baseTextSize;

    /**
     * These saved ratios keep values that applyColorConfig or applyTextConfig set aside before
     * zeroing a colour slot; this class only stores them and exposes them through getters and
     * setters.
     */
    public int savedTextColorRatio = 100;
    public int savedBgColorRatio = 100;
    public int savedBgRadiusRatio = 0;
    public int savedBorderColorRatio = 50;
    public int savedShadowColorRatio = 100;
    public int savedShadowAngleRatio = 10;
    /**
     * Smallest size, from 8sp, that AutoSizeTextLayer shrinks to before it starts cutting text; it
     * is also the paints' starting size.
     */
    public float minTextSize;

    /**
     * Chooses the background. A config with a bubble loads that bitmap and makes it fully opaque
     * white; a null config or one without a bubble installs a transparent zero-size
     * GradientDrawable that the layout later sizes. Returns this so callers can chain
     * updateLayouts, which is needed because the layout mode may have changed.
     */
    public TextSticker setBubbleConfig(TextBubbleConfig config) {
        TextBubbleConfig previousConfig = this.bubbleConfig;
        this.bubbleConfig = config;
        if (config != null && config.getBubble() != null) {
            try {
                BitmapDrawable bubble = null;
                if (config.isOnline()) {
                    // Online bubbles are read from their download path; offline ones come from the
                    // app assets.
                    bubble = new BitmapDrawable(this.context.getResources(), DownloadManager.loadBitmap(config.getDownloadPath()));
                } else {
                    // The try-with-resources closes the asset stream once the bitmap has been
                    // decoded.
                    try (InputStream stream = this.context.getResources().getAssets().open(config.getBubble())) {
                        bubble = new BitmapDrawable(this.context.getResources(), stream);
                    }
                }

                // Padding values are fractions of the bubble image: for a bubble 400 pixels wide
                // with paddingLeft 0.1, the text starts 40 pixels in. Widths use the intrinsic
                // width and top and bottom use the intrinsic height.
                this.setDrawable(bubble, (int)(bubble.getIntrinsicWidth() * config.getPaddingLeft()), (int)(bubble.getIntrinsicWidth() * config.getPaddingRight()), (int)(bubble.getIntrinsicHeight() * config.getPaddingTop()), (int)(bubble.getIntrinsicHeight() * config.getPaddingBottom()));
                this.bgColor = new ColorEntity(0, Color.WHITE);
                this.bgColorRatio = 100;
                // With bgColorRatio at 100 this gives alpha 255.
                this.drawable.setAlpha((int)(this.bgColorRatio / 100.0F * 255.0F));
            } catch (IOException e) {
                // On a read failure the error is only logged. The previous bubbleConfig is put
                // back, matching the previous drawable that stays.
                this.bubbleConfig = previousConfig;
                DebugConfig.logError(TAG, e.getMessage());
            }

            // Returns without rebuilding layouts; the caller chains updateLayouts.
            return this;
        } else {
            // Plain background, drawn as a left-to-right gradient between two stops so later calls
            // to setBgColor can change both colours.
            GradientDrawable background = new GradientDrawable();
            background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            background.setOrientation(Orientation.LEFT_RIGHT);
            background.setColors(new int[]{Color.WHITE, Color.WHITE});
            // Zero size until a layer calls resize with the measured text size.
            background.setSize(DensityUtils.dp2px(this.context, 0.0F), DensityUtils.dp2px(this.context, 0.0F));
            // Starts fully transparent, matching bgColorRatio 0 set just below.
            background.setAlpha(0);
            this.setDrawable(background, 0, 0, 0, 0);
            this.bgColor = new ColorEntity(0, Color.TRANSPARENT);
            this.bgColorRatio = 0;
            this.drawable.setAlpha(0);
            // Radius is half the shorter side times bgRadiusRatio percent. A 300 by 100 background
            // at ratio 50 gives 100 / 2 * 0.5 = 25; at this point the new drawable still reports
            // the zero size set above.
            float radius = Math.min((float)this.getWidth(), (float)this.getHeight()) / 2.0F * this.bgRadiusRatio / 100.0F;
            ((GradientDrawable)this.drawable).setCornerRadius(radius);
            return this;
        }
    }

    public int getSavedShadowColorRatio() {
        return this.savedShadowColorRatio;
    }

    /**
     * Applies a colour preset slot by slot for text, background, border and shadow. A non-negative
     * index takes that palette colour at full ratio; a negative index first copies the current
     * ratio into its saved field, then zeroes the ratio and sets a transparent colour.
     */
    public void applyColorConfig(TextColorConfig config) {
        int index = config.getTextColorIndex();
        if (index >= 0) {
            // The colour is set before the ratio of 100, so the paint alpha ends at 255 whatever
            // the previous ratio was.
            this.setTextColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(index), false);
            this.setTextColorRatio(100);
        } else {
            this.savedTextColorRatio = this.textColorRatio;
            // The ratio is zeroed before the transparent colour is set, because setTextColor
            // recomputes alpha from textColorRatio. setTextColorRatio also changes
            // shadowColorRatio when the shadow colour is non-zero; the shadow slot below then sets
            // its own value.
            this.setTextColorRatio(0);
            this.setTextColor(new ColorEntity(0, Color.TRANSPARENT), false);
        }

        index = config.getBgColorIndex();
        if (index >= 0) {
            this.setBgColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(index), false);
            this.setBgColorRatio(100);
        } else {
            this.savedBgColorRatio = this.bgColorRatio;
            // The radius is saved alongside the opacity because both are zeroed when the
            // background is removed.
            this.savedBgRadiusRatio = this.bgRadiusRatio;
            this.setBgColorRatio(0);
            this.setBgRadiusRatio(0);
            this.setBgColor(new ColorEntity(0, Color.TRANSPARENT), false);
        }

        index = config.getBorderColorIndex();
        if (index >= 0) {
            this.setBorderColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(index), false);
            this.setBorderColorRatio(100);
        } else {
            this.savedBorderColorRatio = this.borderColorRatio;
            this.setBorderColorRatio(0);
            this.setBorderColor(new ColorEntity(0, Color.TRANSPARENT), false);
        }

        index = config.getShadowColorIndex();
        if (index >= 0) {
            this.setShadowColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(index), false);
            this.setShadowColorRatio(100);
        } else {
            this.savedShadowColorRatio = this.shadowColorRatio;
            // The angle is saved too, since removing the shadow also resets its direction to 0.
            this.savedShadowAngleRatio = this.shadowAngleRatio;
            this.setShadowColorRatio(0);
            this.setShadowAngleRatio(0);
            this.setShadowColor(new ColorEntity(0, Color.TRANSPARENT), false);
        }

    }

    public int getShadowLayer() {
        return this.shadowLayer;
    }

    /**
     * Sets the text fill. For a gradient entity with three colours the stop positions are 1/3, 2/3
     * and 1, so the first colour is clamped solid over the first third of the diagonal from the
     * layout's top-left to its bottom-right. Any chosen texture or rainbow index is dropped.
     * Returns this.
     */
    public TextSticker setTextColor(ColorEntity color, boolean pickerColor) {
        this.textColor = color;
        this.pickerColor = pickerColor;
        if (this.textColor.getColor1() != 0) {
            // The shader supplies the colour; the paint is made opaque white first and its alpha
            // is then set from the ratio below.
            this.mainPaint.setColor(Color.WHITE);
            int count = this.textColor.getColors().length;
            float[] positions = new float[count];

            for(int i = 0; i < count; ++i) {
                positions[i] = (float)(i + 1) / count;
            }

            // getLayoutWidth and getLayoutHeight read textLayout in straight mode and textBounds
            // in curved mode, so those must already exist when a gradient is set.
            Shader gradient = new LinearGradient(0.0F, 0.0F, (float)this.getLayoutWidth(), (float)this.getLayoutHeight(), this.textColor.getColors(), positions, TileMode.CLAMP);
            this.mainPaint.setShader(gradient);
        } else {
            this.mainPaint.setShader(null);
            this.mainPaint.setColor(this.textColor.getColor0());
        }

        // Re-applies opacity, because setColor above replaced the alpha, for example with ratio 50
        // giving 127.
        this.mainPaint.setAlpha(this.textColorRatio * 255 / 100);
        this.bitmapShaderIndex = -1;
        this.multipleColorShaderIndex = -1;
        this.multipleColorIndex = -1;
        return this;
    }

    public int getShadowLayerRadius() {
        return this.shadowLayerRadius;
    }

    /**
     * Applies one opacity to the main, highlight and border paints, and to the shadow too when a
     * shadow colour is set, in which case shadowColorRatio follows and the shadow layer is
     * rebuilt. Returns this.
     */
    public TextSticker setTextColorRatio(int ratio) {
        this.textColorRatio = ratio;
        this.mainPaint.setAlpha(this.textColorRatio * 255 / 100);
        this.highlightPaint.setAlpha(this.textColorRatio * 255 / 100);
        this.borderPaint.setAlpha(this.textColorRatio * 255 / 100);
        if (this.shadowColor.getColor0() != 0) {
            this.shadowColorRatio = ratio;
            this.shadowPaint.setAlpha(this.textColorRatio * 255 / 100);
            this.updateShadow();
        }

        return this;
    }

    public String getText() {
        return this.text;
    }

    public void setSavedTextColorRatio(int ratio) {
        this.savedTextColorRatio = ratio;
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

    /**
     * Applies a full style preset; a null config only clears textConfig. The bubble and its
     * layouts come first so that the layout size is known when textures and gradients are created.
     * After that, each later colour step can override an earlier one: a gradient replaces
     * textures, and a solid text colour replaces the gradient.
     */
    public void applyTextConfig(TextConfig config) {
        this.textConfig = config;
        if (config != null) {
            // Rebuilding right after the bubble changes gives setMultipleColorShader and the
            // gradient a current layout height and width to scale against.
            this.setBubbleConfig(config.getTextBubbleConfig()).updateLayouts();
            this.setFontEntity(FontManager.getInstance().findFontByThumb(config.getTypefaceThumb()));
            this.setBitmapShader(config.getTextBitmapShaderIndex());
            this.setMultipleColorShader(config.getTextMultipleColorShaderIndex());
            int index = config.getTextGradientColorIndex();
            if (index >= 0) {
                this.setTextColor(ColorManager.getInstance(this.context).getGradientColors().get(index), false);
            }

            // With no texture and no gradient index, the old shader is removed so the text falls
            // back to a solid colour.
            if (this.bitmapShaderIndex < 0 && this.multipleColorShaderIndex < 0 && index < 0) {
                this.mainPaint.setShader(null);
            }

            index = config.getTextColorIndex();
            if (index >= 0) {
                this.setTextColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(index), false);
            }

            // These two are assigned after setTextColor, which resets both to -1.
            this.multipleColorIndex = config.getTextMultipleColorIndex();
            this.blurColorIndex = config.getTextBlurColorIndex();
            // Applied after the colours because setTextColor uses the current ratio for alpha, and
            // this also rebuilds the shadow when a shadow colour is still set.
            this.setTextColorRatio(config.getTextColorRatio());
            index = config.getBgColorEntityIndex();
            if (index < 0) {
                // When the preset has no background, the saved ratios go to fixed defaults of 100
                // and 0 instead of copying the current values as applyColorConfig does.
                this.savedBgColorRatio = 100;
                this.savedBgRadiusRatio = 0;
                this.setBgColorRatio(0);
                this.setBgRadiusRatio(0);
                this.setBgColor(new ColorEntity(0, Color.TRANSPARENT), false);
            } else {
                this.setBgColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(index), false);
                this.setBgColorRatio(config.getBgColorRatio());
                this.setBgRadiusRatio(config.getBgRadiusRatio());
            }

            index = config.getBorderColorEntityIndex();
            if (index < 0) {
                // The saved border ratio defaults to 50 here.
                this.savedBorderColorRatio = 50;
                this.setBorderColorRatio(0);
                this.setBorderColor(new ColorEntity(0, Color.TRANSPARENT), false);
            } else {
                this.setBorderColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(index), false);
                this.setBorderColorRatio(config.getBorderColorRatio());
            }

            index = config.getShadowColorEntityIndex();
            if (index < 0) {
                // The shadow's saved defaults, 100 and 10, match the initial values of the saved
                // fields.
                this.savedShadowColorRatio = 100;
                this.savedShadowAngleRatio = 10;
                this.setShadowColorRatio(0);
                this.setShadowAngleRatio(0);
                this.setShadowColor(new ColorEntity(0, Color.TRANSPARENT), false);
            } else {
                this.setShadowColor((ColorEntity)ColorManager.getInstance(this.context).getColors().get(index), false);
                this.setShadowColorRatio(config.getShadowColorRatio());
                this.setShadowAngleRatio(config.getShadowAngleRatio());
                // Blur radius and offset distance are only taken from presets that have a shadow;
                // otherwise the previous values stay.
                this.setShadowLayerRadius(config.getShadowLayerRadius());
                this.setShadowLayer(config.getShadowLayer());
            }

            this.setLetterSpacing(config.getLetterSpacing());
            this.setLineSpacing(config.getLineSpacing());
            // Only indexes 0 to 3 are accepted; any other value leaves the current case mode in
            // place.
            index = config.getTextFormatIndex();
            if (index == 0) {
                this.setTextFormat(0);
            } else if (index == 1) {
                this.setTextFormat(1);
            } else if (index == 2) {
                this.setTextFormat(2);
            } else if (index == 3) {
                this.setTextFormat(3);
            }

            // The mapping 0 to 2 for normal, centre and opposite is the same one toEntity writes
            // and applyEntity reads; other values keep the current alignment.
            index = config.getAlignmentIndex();
            if (index == 0) {
                this.setAlignment(Alignment.ALIGN_NORMAL);
            } else if (index == 1) {
                this.setAlignment(Alignment.ALIGN_CENTER);
            } else if (index == 2) {
                this.setAlignment(Alignment.ALIGN_OPPOSITE);
            }

            this.setUnderline(config.isHasUnderline());
            this.setStrikeThru(config.isHasStrikeThru());
            this.setBold(config.isBold());
            this.setItalic(config.isItalic());
            // The final rebuild picks up spacing, case, alignment and the style flags, none of
            // which rebuild layouts themselves.
            this.updateLayouts();
        }

    }

    public ColorEntity getTextColor() {
        return this.textColor;
    }

    /**
     * Only stores the value; updateLayouts must run before the new shape is used.
     */
    public TextSticker setTextCurve(int curve) {
        this.textCurve = curve;
        return this;
    }

    public int getTextColorRatio() {
        return this.textColorRatio;
    }

    public TextSticker setTextFormat(int format) {
        this.textFormat = format;
        return this;
    }

    public int getSavedTextColorRatio() {
        return this.savedTextColorRatio;
    }

    /**
     * Puts the same typeface on all four paints so the border, shadow and highlight layers keep
     * the main text's glyph shapes. Returns this.
     */
    public TextSticker setFont(Typeface typeface, FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        this.mainPaint.setTypeface(typeface);
        this.highlightPaint.setTypeface(typeface);
        this.borderPaint.setTypeface(typeface);
        this.shadowPaint.setTypeface(typeface);
        return this;
    }

    public int getTextCurve() {
        return this.textCurve;
    }

    /**
     * Each style flag is mirrored on all four paints for the same reason as the typeface.
     */
    public TextSticker setUnderline(boolean underline) {
        this.mainPaint.setUnderlineText(underline);
        this.highlightPaint.setUnderlineText(underline);
        this.borderPaint.setUnderlineText(underline);
        this.shadowPaint.setUnderlineText(underline);
        return this;
    }

    public int getTextFormat() {
        return this.textFormat;
    }

    /**
     * Straight text uses the built layout's height; curved text uses the text size, so a 28sp size
     * in pixels is the band that gradients and textures scale to.
     */
    public final int getLayoutHeight() {
        return this.textCurve == 0 ? this.textLayout.getHeight() : (int)this.getTextSize();
    }

    /**
     * Curved text has no StaticLayout, so the width of textBounds, set during resize, stands in.
     */
    public final int getLayoutWidth() {
        return this.textCurve == 0 ? this.textLayout.getWidth() : this.textBounds.width();
    }

    public boolean isBgPickerColor() {
        return this.bgPickerColor;
    }

    public boolean isBold() {
        // Read back from mainPaint, which setBold keeps in step with the other paints.
        return this.mainPaint.isFakeBoldText();
    }

    public boolean isBorderPickerColor() {
        return this.borderPickerColor;
    }

    /**
     * A paint without a shader counts as a linear gradient unless rainbow spans are on, so a plain
     * solid colour also returns true; a bitmap texture returns false.
     */
    public boolean isLinearGradient() {
        Shader shader = this.mainPaint.getShader();
        if (shader == null) {
            return this.multipleColorIndex < 0;
        } else {
            return shader instanceof LinearGradient;
        }
    }

    public boolean isItalic() {
        // Italic is stored only as a skew: setItalic uses -0.25, so any non-zero skew reads as
        // italic.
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

    /**
     * Rebuilds the text for the current mode, which must match the branch draw takes: plain text
     * wraps and resizes the background, curved text builds the arc and resizes, and bubble text
     * shrinks to fit the bubble's fixed bounds. Returns this.
     */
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

    /**
     * Opacity applies to the whole drawable, for example 40 gives (int)(0.4 * 255) = 102.
     */
    public void setBgColorRatio(int ratio) {
        this.bgColorRatio = ratio;
        this.drawable.setAlpha((int)(this.bgColorRatio / 100.0F * 255.0F));
    }

    /**
     * On the plain background a single colour is given twice so the two-stop gradient draws flat.
     * On a bubble bitmap a solid colour is multiplied over the image, while a gradient entity
     * leaves the bubble unchanged.
     */
    public void setBgColor(ColorEntity color, boolean pickerColor) {
        this.bgColor = color;
        this.bgPickerColor = pickerColor;
        if (this.drawable instanceof GradientDrawable) {
            if (this.bgColor.getColor1() != 0) {
                ((GradientDrawable)this.drawable).setColors(color.getColors());
            } else {
                int solid = color.getColor0();
                ((GradientDrawable)this.drawable).setColors(new int[]{solid, solid});
            }
        } else if (this.bgColor.getColor1() == 0) {
            this.drawable.setColorFilter(this.bgColor.getColor0(), Mode.MULTIPLY);
            return;
        }

    }

    public void setSavedBgColorRatio(int ratio) {
        this.savedBgColorRatio = ratio;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        // The sticker matrix is concatenated inside save and restore so the move, scale and
        // rotation do not leak to whatever is drawn next.
        canvas.save();
        canvas.concat(this.getMatrix());
        if (this.drawable != null) {
            // Bounds are reapplied on every draw because resize and setDrawable change the
            // sticker's size.
            this.drawable.setBounds(this.getBounds());
            this.drawable.draw(canvas);
        }

        if (this.drawable instanceof GradientDrawable) {
            if (this.textCurve == 0) {
                // Straight layouts are built at the origin, so the canvas is moved to the text
                // area's top-left first.
                canvas.translate(this.textBounds.left, this.textBounds.top);
                this.plainLayer.drawLayouts(canvas);
            } else {
                // The arc path was built in sticker coordinates by layoutOnPath, so no extra
                // translation is needed.
                this.curvedLayer.drawOnPath(canvas);
            }
        } else {
            // Bubble text is centred vertically in the text area: with bounds top 40 and height
            // 200 and a layout 120 high, drawing starts at 40 + 100 - 60 = 80.
            canvas.translate(this.textBounds.left, this.textBounds.top + this.textBounds.height() / 2 - this.textLayout.getHeight() / 2);
            this.autoSizeLayer.drawLayouts(canvas);
        }

        canvas.restore();
    }

    /**
     * Only the plain background takes a corner radius; for a 300 by 100 background at ratio 50 the
     * radius is 100 / 2 * 0.5 = 25, and bubble bitmaps keep their own shape.
     */
    public void setBgRadiusRatio(int ratio) {
        this.bgRadiusRatio = ratio;
        if (this.drawable instanceof GradientDrawable) {
            float radius = Math.min((float)this.getWidth(), (float)this.getHeight()) / 2.0F * this.bgRadiusRatio / 100.0F;
            ((GradientDrawable)this.drawable).setCornerRadius(radius);
        }

    }

    @Override
    public int getAlpha() {
        // Sticker opacity is read from the main text paint only, not from the background or other
        // layers.
        return this.mainPaint.getAlpha();
    }

    public void setSavedBgRadiusRatio(int ratio) {
        this.savedBgRadiusRatio = ratio;
    }

    /**
     * Covers the text with a repeating bitmap texture from TextStyleUtils.shadowColors and drops
     * the other texture and rainbow choices. A negative index only records -1 and leaves the
     * current shader in place. Returns this.
     */
    public final TextSticker setBitmapShader(int index) {
        this.bitmapShaderIndex = index;
        if (index >= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), TextStyleUtils.shadowColors[index]);
            this.mainPaint.setShader(new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT));
            this.multipleColorShaderIndex = -1;
            this.multipleColorIndex = -1;
        }

        return this;
    }

    /**
     * Uses the paint's synthetic bold rather than a bold typeface, so it works with any font.
     */
    public TextSticker setBold(boolean bold) {
        this.mainPaint.setFakeBoldText(bold);
        this.highlightPaint.setFakeBoldText(bold);
        this.borderPaint.setFakeBoldText(bold);
        this.shadowPaint.setFakeBoldText(bold);
        return this;
    }

    /**
     * Sets the outline colour. Unlike the text fill, a border gradient spans the whole sticker
     * from its top-left to (getWidth, getHeight), with stop positions computed the same way as in
     * setTextColor. Returns this.
     */
    public TextSticker setBorderColor(ColorEntity color, boolean pickerColor) {
        this.borderColor = color;
        this.borderPickerColor = pickerColor;
        if (this.borderColor.getColor1() != 0) {
            this.borderPaint.setColor(Color.WHITE);
            int count = this.borderColor.getColors().length;
            float[] positions = new float[count];

            for(int i = 0; i < count; ++i) {
                positions[i] = (float)(i + 1) / count;
            }

            Shader gradient = new LinearGradient(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), this.borderColor.getColors(), positions, TileMode.CLAMP);
            this.borderPaint.setShader(gradient);
        } else {
            this.borderPaint.setShader(null);
            this.borderPaint.setColor(this.borderColor.getColor0());
        }

        return this;
    }

    /**
     * Resizes the plain background, and only it, since the cast assumes a GradientDrawable, then
     * re-centres the sticker and rebuilds any size-dependent text shader. The padding values inset
     * textBounds from the new edges.
     */
    public final TextSticker resize(int width, int height, int left, int right, int top, int bottom) {
        PointF oldCenter = this.getMappedCenterPoint();
        ((GradientDrawable)this.drawable).setSize(width, height);
        this.updateLayout();
        this.updateLimits();
        // textBounds is updated before the shader is rebuilt below, because curved mode reads its
        // width as the layout width.
        this.textBounds.set(left, top, width - right, height - bottom);
        PointF newCenter = this.getMappedCenterPoint();
        // Keeps the sticker centred on the same point after its size changed
        this.getMatrix().postTranslate(oldCenter.x - newCenter.x, oldCenter.y - newCenter.y);
        // Textures and gradients were sized to the old layout, so whichever one is active is
        // rebuilt in this priority order; a solid colour needs no rebuild.
        if (this.bitmapShaderIndex >= 0) {
            this.setBitmapShader(this.bitmapShaderIndex);
        } else if (this.multipleColorShaderIndex >= 0) {
            this.setMultipleColorShader(this.multipleColorShaderIndex);
        } else if (this.textColor.getColor1() != 0) {
            this.setTextColor(this.textColor, this.pickerColor);
        }

        return this;
    }

    /**
     * Stroke width is ratio * 8 / 100 pixels, so 50 gives 4 and 0 gives a hairline, but drawing
     * skips the border when the ratio is 0. Returns this.
     */
    public TextSticker setBorderColorRatio(int ratio) {
        this.borderColorRatio = ratio;
        this.borderPaint.setStrokeWidth(ratio * 8 / 100.0F);
        return this;
    }

    /**
     * Sets the wrap width from the sticker's current width: width 500 with factor 1.2 and PADDING
     * 16 gives 600 - 32 = 568, and anything below 56dp is raised to 56dp. The layouts are rebuilt
     * at once.
     */
    public void updateMaxTextWidth(float factor) {
        this.maxTextWidth = (int)(this.getWidth() * factor - PADDING * 2.0F);
        if (this.maxTextWidth < DensityUtils.dp2px(this.context, 56.0F)) {
            this.maxTextWidth = DensityUtils.dp2px(this.context, 56.0F);
        }

        this.updateLayouts();
    }

    public void setSavedBorderColorRatio(int ratio) {
        this.savedBorderColorRatio = ratio;
    }

    @Override
    public Object getContent() {
        // The drawable is the sticker's content, and setContent below leaves it unchanged.
        return this.drawable;
    }

    /**
     * The background: a GradientDrawable for plain text, or the bubble's bitmap.
     */
    public Drawable getDrawable() {
        return this.drawable;
    }

    public boolean isStraight() {
        // True only for unbent text on the plain background, the one mode where PlainTextLayer
        // lays out the text.
        return this.textCurve == 0 && this.drawable instanceof GradientDrawable;
    }

    /**
     * Restores a saved draft. setText goes first because a changed text resets maxTextWidth, which
     * is then overwritten with the stored width. The bubble and its layouts are built before
     * colours and textures so they can size to them, and the texture indexes come after
     * setTextColor so that a stored texture wins over the colour. The matrix is set last because
     * each rebuild calls resize, which shifts the matrix to keep the centre.
     */
    public void applyEntity(TextStickerEntity entity) {
        this.setText(entity.getText());
        this.maxTextWidth = entity.getMaxTextWidth();
        this.setBubbleConfig(entity.getTextBubbleConfig()).updateLayouts();
        this.setFontEntity(entity.getFontEntity());
        this.setTextColor(entity.getTextColorEntity(), entity.isPickerColor());
        this.setBitmapShader(entity.getTextBitmapShaderIndex());
        this.setMultipleColorShader(entity.getTextMultipleColorShaderIndex());
        // Assigned directly after the shader setters, because those reset it to -1.
        this.multipleColorIndex = entity.getTextMultipleColorIndex();
        this.blurColorIndex = entity.getTextBlurColorIndex();
        this.setTextColorRatio(entity.getTextColorRatio());
        this.setBgColor(entity.getBgColorEntity(), entity.isBgPickerColor());
        this.setBgColorRatio(entity.getBgColorRatio());
        this.setBgRadiusRatio(entity.getBgRadiusRatio());
        this.setBorderColor(entity.getBorderColorEntity(), entity.isBorderPickerColor());
        this.setBorderColorRatio(entity.getBorderColorRatio());
        this.setShadowColor(entity.getShadowColorEntity(), entity.isShadowPickerColor());
        this.setShadowColorRatio(entity.getShadowColorRatio());
        this.setShadowAngleRatio(entity.getShadowAngleRatio());
        this.setShadowLayerRadius(entity.getShadowLayerRadius());
        this.setShadowLayer(entity.getShadowLayer());
        this.setLetterSpacing(entity.getLetterSpacing());
        this.setLineSpacing(entity.getLineSpacing());
        // The curve value is stored here and takes effect in the updateLayouts below.
        this.setTextCurve(entity.getTextCurve());
        int index = entity.getTextFormat();
        if (index == 0) {
            this.setTextFormat(0);
        } else if (index == 1) {
            this.setTextFormat(1);
        } else if (index == 2) {
            this.setTextFormat(2);
        } else if (index == 3) {
            this.setTextFormat(3);
        }

        index = entity.getAlignment();
        if (index == 0) {
            this.setAlignment(Alignment.ALIGN_NORMAL);
        } else if (index == 1) {
            this.setAlignment(Alignment.ALIGN_CENTER);
        } else if (index == 2) {
            this.setAlignment(Alignment.ALIGN_OPPOSITE);
        }

        this.setUnderline(entity.isHasUnderline());
        this.setStrikeThru(entity.isHasStrikeThru());
        this.setBold(entity.isBold());
        this.setItalic(entity.isItalic());
        this.updateLayouts();
        // The stored nine matrix values replace whatever the resize calls above did to the
        // position.
        Matrix matrix = new Matrix();
        matrix.setValues(entity.getMatrixValues());
        this.setMatrix(matrix);
    }

    @Override
    public int getHeight() {
        // Intrinsic height of the drawable, so a GradientDrawable reports the size last passed to
        // setSize.
        return this.drawable.getIntrinsicHeight();
    }

    public Alignment getAlignment() {
        return this.alignment;
    }

    /**
     * Replaces the background and keeps the sticker centred on screen. Moving from the plain
     * background to a bubble first resets the sticker's scale to 1 and then halves it, so a
     * current scale of 3 becomes 1 and then 0.5. The padding values inset textBounds from the new
     * drawable's edges. Returns this.
     */
    public TextSticker setDrawable(Drawable drawable, int left, int right, int top, int bottom) {
        int oldWidth = this.getBounds().width();
        int oldHeight = this.getBounds().height();
        PointF oldCenter = this.getMappedCenterPoint();
        if (this.drawable instanceof GradientDrawable && !(drawable instanceof GradientDrawable)) {
            float scale = MatrixUtils.getScale(this.getMatrix());
            float inverse = 1.0F / scale;
            // Both scalings pivot on the old centre, so that point stays fixed on screen.
            this.getMatrix().postScale(inverse, inverse, oldCenter.x, oldCenter.y);
            this.getMatrix().postScale(0.5F, 0.5F, oldCenter.x, oldCenter.y);
        }

        this.drawable = drawable;
        this.updateLayout();
        this.updateLimits();
        PointF newCenter = this.getMappedCenterPoint();
        // When the old bounds had zero width and height there is no earlier position to keep, so
        // no shift is applied.
        if (oldWidth != 0 || oldHeight != 0) {
            this.getMatrix().postTranslate(oldCenter.x - newCenter.x, oldCenter.y - newCenter.y);
        }

        // textBounds is set after updateLayout so it uses the new drawable's size.
        this.textBounds.set(left, top, this.getWidth() - right, this.getHeight() - bottom);
        return this;
    }

    public ColorEntity getBgColor() {
        return this.bgColor;
    }

    /**
     * Resolves the font entity to a typeface: the default font uses the system sans-serif-medium,
     * bundled fonts come from assets, storage fonts from their file path, and downloaded fonts
     * from a file named font in their unzip folder. It does not rebuild layouts.
     */
    public TextSticker setFontEntity(FontEntity fontEntity) {
        Typeface typeface;
        if (fontEntity.isLocalFont()) {
            if (fontEntity.isNormalFont()) {
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else if (!fontEntity.isStorageFont()) {
                typeface = Typeface.createFromAsset(this.context.getAssets(), fontEntity.getFontPath());
            } else {
                typeface = Typeface.createFromFile(fontEntity.getFontPath());
            }
        } else {
            typeface = Typeface.createFromFile(fontEntity.getUnzipPath() + "/font");
        }

        return this.setFont(typeface, fontEntity);
    }

    public int getBgColorRatio() {
        return this.bgColorRatio;
    }

    /**
     * A skew of -0.25 fakes italic on any typeface, and isItalic reads the same skew back.
     */
    public void setItalic(boolean italic) {
        float skew;
        if (italic) {
            skew = -0.25F;
        } else {
            skew = 0.0F;
        }

        this.mainPaint.setTextSkewX(skew);
        this.highlightPaint.setTextSkewX(skew);
        this.borderPaint.setTextSkewX(skew);
        this.shadowPaint.setTextSkewX(skew);
    }

    public int getSavedBgColorRatio() {
        return this.savedBgColorRatio;
    }

    public TextSticker setLetterSpacing(int spacing) {
        this.letterSpacing = spacing;
        // Hundredths become ems, so 10 gives 0.1 em of extra space between letters.
        float ems = spacing / 100.0F;
        this.mainPaint.setLetterSpacing(ems);
        this.highlightPaint.setLetterSpacing(ems);
        this.borderPaint.setLetterSpacing(ems);
        this.shadowPaint.setLetterSpacing(ems);
        return this;
    }

    public int getBgRadiusRatio() {
        return this.bgRadiusRatio;
    }

    /**
     * Only stores the value; it takes effect when the layouts are rebuilt.
     */
    public TextSticker setLineSpacing(int spacing) {
        this.lineSpacing = spacing;
        return this;
    }

    public int getSavedBgRadiusRatio() {
        return this.savedBgRadiusRatio;
    }

    /**
     * Covers the text with a repeating texture from TextStyleUtils.borderColors, scaled so one
     * tile is as tall as the layout: a 60-pixel bitmap on a 120-pixel layout gets scale 2. The
     * other texture and rainbow choices are dropped; a negative index only records -1. Returns
     * this.
     */
    public final TextSticker setMultipleColorShader(int index) {
        this.multipleColorShaderIndex = index;
        if (index >= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), TextStyleUtils.borderColors[index]);
            Matrix scaleMatrix = new Matrix();
            float scale = (float)this.getLayoutHeight() / bitmap.getHeight();
            scaleMatrix.setScale(scale, scale);
            BitmapShader shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
            shader.setLocalMatrix(scaleMatrix);
            this.mainPaint.setShader(shader);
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
     * Undo and redo restore: fields are copied straight from the snapshot instead of going through
     * the setters, so no derived value is recomputed from partly restored state. The paints are
     * copied so that later edits to this sticker do not change the snapshot. The background
     * colour, radius and opacity are re-applied to the drawable by hand, and the text is rebuilt
     * at the end.
     */
    public void restoreFrom(TextStickerOperation.Snapshot snapshot) {
        // The text is assigned directly instead of through setText, so the snapshot's wrap width
        // is not reset.
        this.text = snapshot.getText();
        this.maxTextWidth = snapshot.getMaxTextWidth();
        // The bubble is restored first because the colour steps below depend on the drawable's
        // type.
        this.setBubbleConfig(snapshot.getBubbleConfig());
        this.mainPaint = new TextPaint(snapshot.getTextPaint());
        this.highlightPaint = new TextPaint(snapshot.getHighlightPaint());
        this.borderPaint = new TextPaint(snapshot.getBorderPaint());
        this.shadowPaint = new TextPaint(snapshot.getShadowPaint());
        this.textConfig = snapshot.getTextConfig();
        this.bitmapShaderIndex = snapshot.getBitmapShaderIndex();
        this.multipleColorShaderIndex = snapshot.getMultipleColorShaderIndex();
        this.multipleColorIndex = snapshot.getMultipleColorIndex();
        this.blurColorIndex = snapshot.getBlurColorIndex();
        this.fontEntity = snapshot.getFontEntity();
        this.textColor = snapshot.getTextColor();
        this.pickerColor = snapshot.isPickerColor();
        this.textColorRatio = snapshot.getTextColorRatio();
        this.bgColor = snapshot.getBgColor();
        this.bgPickerColor = snapshot.isBgPickerColor();
        this.bgColorRatio = snapshot.getBgColorRatio();
        this.bgRadiusRatio = snapshot.getBgRadiusRatio();
        // Same colour rules as setBgColor, plus the corner radius that setBgRadiusRatio would set.
        if (this.drawable instanceof GradientDrawable) {
            if (this.bgColor.getColor1() != 0) {
                ((GradientDrawable)this.drawable).setColors(this.bgColor.getColors());
            } else {
                int solid = this.bgColor.getColor0();
                ((GradientDrawable)this.drawable).setColors(new int[]{solid, solid});
            }

            float radius = Math.min((float)this.getWidth(), (float)this.getHeight()) / 2.0F * this.bgRadiusRatio / 100.0F;
            ((GradientDrawable)this.drawable).setCornerRadius(radius);
        } else if (this.bgColor.getColor1() == 0) {
            this.drawable.setColorFilter(this.bgColor.getColor0(), Mode.MULTIPLY);
        }

        // Opacity is applied after the colours, for example ratio 100 gives 255.
        this.drawable.setAlpha((int)(this.bgColorRatio / 100.0F * 255.0F));
        this.borderColor = snapshot.getBorderColor();
        this.borderPickerColor = snapshot.isBorderPickerColor();
        this.borderColorRatio = snapshot.getBorderColorRatio();
        this.shadowColor = snapshot.getShadowColor();
        this.shadowPickerColor = snapshot.isShadowPickerColor();
        this.shadowColorRatio = snapshot.getShadowColorRatio();
        this.shadowAngleRatio = snapshot.getShadowAngleRatio();
        this.shadowLayerRadius = snapshot.getShadowLayerRadius();
        this.shadowLayer = snapshot.getShadowLayer();
        this.letterSpacing = snapshot.getLetterSpacing();
        this.lineSpacing = snapshot.getLineSpacing();
        this.textCurve = snapshot.getTextCurve();
        this.textFormat = snapshot.getTextFormat();
        this.alignment = snapshot.getAlignment();
        this.updateLayouts();
    }

    public int getBorderColorRatio() {
        return this.borderColorRatio;
    }

    /**
     * Changing the angle rebuilds the shadow layer at once. Returns this.
     */
    public TextSticker setShadowAngleRatio(int ratio) {
        this.shadowAngleRatio = ratio;
        this.updateShadow();
        return this;
    }

    public int getSavedBorderColorRatio() {
        return this.savedBorderColorRatio;
    }

    public void setSavedShadowAngleRatio(int ratio) {
        this.savedShadowAngleRatio = ratio;
    }

    /**
     * Writes every style value into a draft entity, with the matrix as nine floats and the
     * alignment as 0, 1 or 2 to match applyEntity. The style flags are read back from mainPaint.
     */
    public TextStickerEntity toEntity() {
        TextStickerEntity entity = new TextStickerEntity();
        float[] values = new float[9];
        this.getMatrix().getValues(values);
        entity.setMatrixValues(values);
        entity.setText(this.text);
        entity.setMaxTextWidth(this.maxTextWidth);
        entity.setTextBubbleConfig(this.bubbleConfig);
        entity.setTextBitmapShaderIndex(this.bitmapShaderIndex);
        entity.setTextMultipleColorShaderIndex(this.multipleColorShaderIndex);
        entity.setTextMultipleColorIndex(this.multipleColorIndex);
        entity.setTextBlurColorIndex(this.blurColorIndex);
        entity.setFontEntity(this.fontEntity);
        entity.setTextColorEntity(this.textColor);
        entity.setPickerColor(this.pickerColor);
        entity.setTextColorRatio(this.textColorRatio);
        entity.setBgColorEntity(this.bgColor);
        entity.setBgPickerColor(this.bgPickerColor);
        entity.setBgColorRatio(this.bgColorRatio);
        entity.setBgRadiusRatio(this.bgRadiusRatio);
        entity.setBorderColorEntity(this.borderColor);
        entity.setBorderPickerColor(this.borderPickerColor);
        entity.setBorderColorRatio(this.borderColorRatio);
        entity.setShadowColorEntity(this.shadowColor);
        entity.setShadowPickerColor(this.shadowPickerColor);
        entity.setShadowColorRatio(this.shadowColorRatio);
        entity.setShadowAngleRatio(this.shadowAngleRatio);
        entity.setShadowLayerRadius(this.shadowLayerRadius);
        entity.setShadowLayer(this.shadowLayer);
        entity.setLetterSpacing(this.letterSpacing);
        entity.setLineSpacing(this.lineSpacing);
        entity.setTextCurve(this.textCurve);
        entity.setTextFormat(this.textFormat);
        if (this.alignment == Alignment.ALIGN_NORMAL) {
            entity.setAlignment(0);
        } else if (this.alignment == Alignment.ALIGN_CENTER) {
            entity.setAlignment(1);
        } else if (this.alignment == Alignment.ALIGN_OPPOSITE) {
            entity.setAlignment(2);
        }

        entity.setHasUnderline(this.isUnderline());
        entity.setHasStrikeThru(this.isStrikeThru());
        entity.setBold(this.isBold());
        entity.setItalic(this.isItalic());
        return entity;
    }

    /**
     * Stores the shadow colour and rebuilds the shadow layer, of which only the first colour is
     * used. Returns this.
     */
    public TextSticker setShadowColor(ColorEntity color, boolean pickerColor) {
        this.shadowColor = color;
        this.shadowPickerColor = pickerColor;
        this.updateShadow();
        return this;
    }

    public FontEntity getFontEntity() {
        return this.fontEntity;
    }

    /**
     * The ratio sets both the shadow paint's own alpha and the alpha of the shadow colour inside
     * updateShadow. Returns this.
     */
    public TextSticker setShadowColorRatio(int ratio) {
        this.shadowColorRatio = ratio;
        this.shadowPaint.setAlpha(this.shadowColorRatio * 255 / 100);
        this.updateShadow();
        return this;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the main text paint changes; the background and the other layers keep their alpha.
        this.mainPaint.setAlpha(alpha);
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }

    public void setSavedShadowColorRatio(int ratio) {
        this.savedShadowColorRatio = ratio;
    }

    @Override
    public void setContent(Object content) {
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    /**
     * Changing the distance rebuilds the shadow layer at once. Returns this.
     */
    public TextSticker setShadowLayer(int layer) {
        this.shadowLayer = layer;
        this.updateShadow();
        return this;
    }

    public final float getTextSize() {
        // Bubble text starts at twice the base size because AutoSizeTextLayer then shrinks it to
        // fit the bubble.
        return this.drawable instanceof GradientDrawable ? this.baseTextSize : this.baseTextSize * 2.0F;
    }

    // The angle ratio is a percentage of a full turn; the layer ratio sets the offset distance
    public final void updateShadow() {
        // Layer 50 gives a distance of 10 pixels; angle ratio 10 is 36 degrees, so dx = cos 36 *
        // 10 ≈ 8.09 and dy ≈ 5.88, with y pointing down.
        double distance = this.shadowLayer * 20.0F / 100.0F;
        float dx = (float)(Math.cos(this.shadowAngleRatio * 6.283185307179586 / 100.0) * distance);
        float dy = (float)(distance * Math.sin(this.shadowAngleRatio * 6.283185307179586 / 100.0));
        // The blur radius keeps 0.1 added because a radius of 0 removes the paint's shadow layer.
        // Layer radius 50 gives 1.6 pixels, and the colour's alpha comes from shadowColorRatio.
        this.shadowPaint.setShadowLayer(this.shadowLayerRadius * 3.0F / 100.0F + 0.1F, dx, dy, ColorUtils.setAlphaComponent(this.shadowColor.getColor0(), this.shadowColorRatio * 255 / 100));
    }

    /**
     * Captures the state that restoreFrom needs, copying the four paints so that later edits to
     * this sticker do not change the snapshot.
     */
    public TextStickerOperation.Snapshot toState() {
        TextStickerOperation.Snapshot snapshot = new TextStickerOperation.Snapshot();
        snapshot.setText(this.text);
        snapshot.setMaxTextWidth(this.maxTextWidth);
        snapshot.setBubbleConfig(this.bubbleConfig);
        snapshot.setTextPaint(new TextPaint(this.mainPaint));
        snapshot.setHighlightPaint(new TextPaint(this.highlightPaint));
        snapshot.setBorderPaint(new TextPaint(this.borderPaint));
        snapshot.setShadowPaint(new TextPaint(this.shadowPaint));
        snapshot.setTextConfig(this.textConfig);
        snapshot.setBitmapShaderIndex(this.bitmapShaderIndex);
        snapshot.setMultipleColorShaderIndex(this.multipleColorShaderIndex);
        snapshot.setMultipleColorIndex(this.multipleColorIndex);
        snapshot.setBlurColorIndex(this.blurColorIndex);
        snapshot.setFontEntity(this.fontEntity);
        snapshot.setTextColor(this.textColor);
        snapshot.setPickerColor(this.pickerColor);
        snapshot.setTextColorRatio(this.textColorRatio);
        snapshot.setBgColor(this.bgColor);
        snapshot.setBgPickerColor(this.bgPickerColor);
        snapshot.setBgColorRatio(this.bgColorRatio);
        snapshot.setBgRadiusRatio(this.bgRadiusRatio);
        snapshot.setBorderColor(this.borderColor);
        snapshot.setBorderPickerColor(this.borderPickerColor);
        snapshot.setBorderColorRatio(this.borderColorRatio);
        snapshot.setShadowColor(this.shadowColor);
        snapshot.setShadowPickerColor(this.shadowPickerColor);
        snapshot.setShadowColorRatio(this.shadowColorRatio);
        snapshot.setShadowAngleRatio(this.shadowAngleRatio);
        snapshot.setShadowLayerRadius(this.shadowLayerRadius);
        snapshot.setShadowLayer(this.shadowLayer);
        snapshot.setLetterSpacing(this.letterSpacing);
        snapshot.setLineSpacing(this.lineSpacing);
        snapshot.setTextCurve(this.textCurve);
        snapshot.setTextFormat(this.textFormat);
        snapshot.setAlignment(this.alignment);
        return snapshot;
    }

    /**
     * Changing the blur rebuilds the shadow layer at once. Returns this.
     */
    public TextSticker setShadowLayerRadius(int radius) {
        this.shadowLayerRadius = radius;
        this.updateShadow();
        return this;
    }

    public int getShadowAngleRatio() {
        return this.shadowAngleRatio;
    }

    public TextSticker setStrikeThru(boolean strikeThru) {
        this.mainPaint.setStrikeThruText(strikeThru);
        this.highlightPaint.setStrikeThruText(strikeThru);
        this.borderPaint.setStrikeThruText(strikeThru);
        this.shadowPaint.setStrikeThruText(strikeThru);
        return this;
    }

    public int getSavedShadowAngleRatio() {
        return this.savedShadowAngleRatio;
    }

    /**
     * A new text resets the wrap width to the screen width minus 48dp; setting the same text
     * leaves both unchanged. The argument must not be null because equals is called on it. Returns
     * this.
     */
    public TextSticker setText(String text) {
        if (!text.equals(this.text)) {
            this.text = text;
            this.maxTextWidth = ScreenUtil.getScreenWidth(this.context) - DensityUtils.dp2px(this.context, 48.0F);
        }

        return this;
    }

    public ColorEntity getShadowColor() {
        return this.shadowColor;
    }

    public TextSticker setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker(Context context, TextBubbleConfig config) {
        // The size limits come from the application context: 36dp at the smallest and ten screen
        // widths at the largest.
        this.minSize = DensityUtils.dp2px(AppContextHolder.getInstance().getContext(), 36.0F);
        this.maxSize = ScreenUtil.getScreenWidth(AppContextHolder.getInstance().getContext()) * 10;
        this.context = context;
        this.bubbleConfig = config;
        // A null config is replaced by a fresh one with only a preview path set. setBubbleConfig
        // then stores that one, so bubbleConfig stops being null.
        if (config == null) {
            config = new TextBubbleConfig();
            config.setPreview("bubble/0/0/preview");
        }

        this.textBounds = new Rect();
        // The paints must exist before setBubbleConfig and setTextColor run below, because both
        // use them.
        this.mainPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.baseTextSize = DensityUtils.sp2px(context, 28.0F);
        this.minTextSize = DensityUtils.sp2px(context, 8.0F);
        this.alignment = Alignment.ALIGN_CENTER;
        this.mainPaint.setTextSize(this.minTextSize);
        // The other three paints are copied from mainPaint so they share its anti-aliasing and
        // size and then differ only in colour, style or shadow.
        this.highlightPaint = new TextPaint(this.mainPaint);
        this.highlightPaint.setColor(-53302);
        this.borderPaint = new TextPaint(this.mainPaint);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // The border starts with the stroke width derived from the initial borderColorRatio of 0.
        this.borderPaint.setStrokeWidth(this.borderColorRatio * 6 / 100.0F);
        this.borderPaint.setColor(this.borderColor.getColor0());
        this.shadowPaint = new TextPaint(this.mainPaint);
        // A ratio of 0 makes the shadow colour fully transparent until a style sets one.
        this.setShadowColorRatio(0);
        this.updateShadow();
        this.setBubbleConfig(config);
        this.setTextColor(this.textColor, false);
    }

    /**
     * Fits bubble text into the bubble's fixed textBounds by shrinking the font, used when the
     * drawable is not a GradientDrawable.
     */
    public class AutoSizeTextLayer {
        public AutoSizeTextLayer() {
        }

        public void drawLayouts(Canvas canvas) {
            // This is the same stacking as PlainTextLayer.drawLayouts, with the same conditions on the
            // border and blurred layers.
            TextSticker.this.bgLayout.draw(canvas);
            // The border outline is drawn only when its ratio is not zero.
            if (TextSticker.this.borderColorRatio != 0) {
                TextSticker.this.shadowLayout.draw(canvas);
            }

            if (TextSticker.this.blurColorIndex >= 0) {
                TextSticker.this.borderLayout.draw(canvas);
            }

            TextSticker.this.textLayout.draw(canvas);
        }

        /**
         * Sets textSize on all four paints as a side effect, then returns the height the wrapped
         * text would take at that width. Normal alignment is used because alignment does not
         * change height.
         */
        public final int measureHeight(CharSequence text, int width, float textSize) {
            TextSticker.this.mainPaint.setTextSize(textSize);
            TextSticker.this.highlightPaint.setTextSize(textSize);
            TextSticker.this.borderPaint.setTextSize(textSize);
            TextSticker.this.shadowPaint.setTextSize(textSize);
            return TextStyleUtils.buildStaticLayout(text, TextSticker.this.mainPaint, width, Alignment.ALIGN_NORMAL, TextSticker.this.lineSpacing / 100.0F).getHeight();
        }

        // Shrinks the text until it fits the bubble; at the minimum size the last visible line is ellipsized
        public void fitText() {
            // The bubble's text area is fixed, so the text must fit it, not the other way round.
            int areaHeight = TextSticker.this.textBounds.height();
            int areaWidth = TextSticker.this.textBounds.width();
            CharSequence text = TextStyleUtils.convertCase(TextSticker.this.textFormat, TextSticker.this.text);
            if (text != null && text.length() >= 0 && areaHeight > 0 && areaWidth > 0) {
                // A zero or negative size would never shrink to fit, so nothing is built.
                if (!(TextSticker.this.getTextSize() <= 0.0F)) {
                    float size = TextSticker.this.getTextSize();

                    int height;
                    // Shrinks in 2-pixel steps and stops at the minimum: with minTextSize 22 a
                    // size of 25 goes to 23 and then 22, where the loop ends even if the text
                    // still overflows.
                    for(height = this.measureHeight(text, areaWidth, size); height > areaHeight && size > TextSticker.this.minTextSize; height = this.measureHeight(text, areaWidth, size)) {
                        size = Math.max(size - 2.0F, TextSticker.this.minTextSize);
                    }

                    // Still overflowing at the minimum size, so the text is cut at the last line
                    // that fits completely and an ellipsis is added.
                    if (size == TextSticker.this.minTextSize && height > areaHeight) {
                        TextPaint fitPaint = new TextPaint(TextSticker.this.mainPaint);
                        fitPaint.setTextSize(size);
                        StaticLayout layout = TextStyleUtils.buildStaticLayout(text, fitPaint, areaWidth, Alignment.ALIGN_NORMAL, TextSticker.this.lineSpacing / 100.0F);
                        if (layout.getLineCount() > 0) {
                            int line = layout.getLineForVertical(areaHeight) - 1;
                            if (line >= 0) {
                                int start = layout.getLineStart(line);
                                int end = layout.getLineEnd(line);
                                float lineWidth = layout.getLineWidth(line);
                                float ellipsisWidth = fitPaint.measureText("…");

                                // Characters are dropped from the end of that line until its width
                                // plus the ellipsis fits the area width.
                                for(; areaWidth < lineWidth + ellipsisWidth; --end) {
                                    lineWidth = fitPaint.measureText(text.subSequence(start, end).toString());
                                }

                                text = text.subSequence(0, end) + "…";
                                // The cut text replaces the sticker's text, which also resets
                                // maxTextWidth because the text changed.
                                TextSticker.this.setText(text.toString());
                            }
                        }
                    }

                    // The final size goes to all four paints, since measureHeight last set them to
                    // whatever size it tried.
                    TextSticker.this.mainPaint.setTextSize(size);
                    TextSticker.this.highlightPaint.setTextSize(size);
                    TextSticker.this.borderPaint.setTextSize(size);
                    TextSticker.this.shadowPaint.setTextSize(size);
                    TextSticker.this.spannableText = new SpannableString(text);
                    // Rainbow spans take their alpha from the text ratio, so 50 gives 127.
                    if (TextSticker.this.multipleColorIndex >= 0) {
                        TextStyleUtils.applyRainbowColors(TextSticker.this.spannableText, TextSticker.this.textColorRatio * 255 / 100);
                    }

                    // Bubble layouts wrap at the full width of the text area, unlike plain
                    // layouts, which wrap at the text's own width.
                    TextSticker.this.textLayout = TextStyleUtils.buildStaticLayout(TextSticker.this.spannableText, TextSticker.this.mainPaint, TextSticker.this.textBounds.width(), TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
                    TextSticker.this.borderLayout = TextStyleUtils.buildStaticLayout(TextStyleUtils.createBlurredText(text), TextSticker.this.highlightPaint, TextSticker.this.textBounds.width(), TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
                    TextSticker.this.shadowLayout = TextStyleUtils.buildStaticLayout(TextStyleUtils.convertCase(TextSticker.this.textFormat, TextSticker.this.text), TextSticker.this.borderPaint, TextSticker.this.textBounds.width(), TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
                    TextSticker.this.bgLayout = TextStyleUtils.buildStaticLayout(TextStyleUtils.convertCase(TextSticker.this.textFormat, TextSticker.this.text), TextSticker.this.shadowPaint, TextSticker.this.textBounds.width(), TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
                }
            }
        }
    }

    /**
     * Bends text along an arc: layoutOnPath builds the path and sizes the sticker, and drawOnPath
     * places each character on it. The path and matrix are shared between the two calls.
     */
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

        /**
         * Places each character at the point along the arc matching its centre within the text,
         * turned to the arc's direction. With text 200 wide and an arc 400 long, a first glyph 20
         * wide has its centre at fraction 0.05 and lands 20 along the path.
         */
        public void drawOnPath(Canvas canvas) {
            String text = TextStyleUtils.convertCaseAndTrim(TextSticker.this.textFormat, TextSticker.this.text, true);
            int textWidth = (int)TextStyleUtils.measureMaxLineWidth(TextSticker.this.mainPaint, text);
            Rect textRect = new Rect();
            TextSticker.this.mainPaint.getTextBounds(text, 0, text.length(), textRect);
            this.pathMeasure.setPath(this.path, false);
            float length = this.pathMeasure.getLength();
            // An empty path has nothing to place glyphs on.
            if (length <= 0.0F) {
                return;
            }
            float[] pos = new float[2];
            float[] tan = new float[2];
            char[] chars = text.toCharArray();
            int count = chars.length;
            float offset = 0.0F;

            for(int i = 0; i < count; ++i) {
                String glyph = String.valueOf(chars[i]);
                float glyphWidth = TextSticker.this.mainPaint.measureText(glyph);
                float fraction = (offset + glyphWidth / 2.0F) / textWidth;
                offset += glyphWidth;
                this.pathMeasure.getPosTan(length * fraction, pos, tan);
                // The glyph is shifted left by half its width so that its centre, not its left
                // edge, sits on the path point.
                this.matrix.setTranslate(-glyphWidth / 2.0F, 0.0F);
                // The tangent is turned into a rotation angle in degrees so the glyph's baseline
                // follows the arc.
                float degrees = (float)(Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
                this.matrix.postRotate(degrees, 0.0F, 0.0F);
                this.matrix.postTranslate(pos[0], pos[1]);
                canvas.save();
                canvas.concat(this.matrix);
                // Layers go from the bottom up for each glyph: shadow, then border if its ratio is
                // set, then highlight if a blur index is set, then the main fill.
                canvas.drawText(glyph, 0.0F, 0.0F, TextSticker.this.shadowPaint);
                if (TextSticker.this.borderColorRatio != 0) {
                    canvas.drawText(glyph, 0.0F, 0.0F, TextSticker.this.borderPaint);
                }

                if (TextSticker.this.blurColorIndex >= 0) {
                    canvas.drawText(glyph, 0.0F, 0.0F, TextSticker.this.highlightPaint);
                }

                canvas.drawText(glyph, 0.0F, 0.0F, TextSticker.this.mainPaint);
                canvas.restore();
            }

        }

        // Builds an arc whose sweep follows the curve ratio and sizes the sticker around it
        public void layoutOnPath() {
            // With curve 25 the fraction is 0.5, the sweep is pi and the radius is textWidth / pi,
            // so the arc is exactly as long as the text. Text 314 wide gives radius 100 and a box
            // 200 wide and 100 tall. Curve 50 makes a full circle.
            String text = TextStyleUtils.convertCaseAndTrim(TextSticker.this.textFormat, TextSticker.this.text, true);
            TextSticker.this.mainPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.highlightPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.borderPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.shadowPaint.setTextSize(TextSticker.this.getTextSize());
            int textWidth = (int)TextStyleUtils.measureMaxLineWidth(TextSticker.this.mainPaint, text);
            float fraction = Math.abs(TextSticker.this.textCurve) / 50.0F;
            int[] box = new int[2];
            float sweep = (float)(fraction * 6.283185307179586);
            float radius = textWidth / sweep;
            double sin;
            // From a half circle upward the box is the full diameter wide, and its height grows
            // from r toward 2r as the arc wraps past the sides.
            if (fraction >= 0.5F) {
                box[0] = (int)(radius * 2.0F);
                sin = Math.sin((sweep - Math.PI) / 2.0);
                box[1] = (int)(radius + radius * sin);
            } else {
                // Below a half circle the box is the arc's chord, 2r sin(sweep / 2) wide, and its
                // sag, r - r cos(sweep / 2), tall.
                double half = sweep / 2.0;
                sin = Math.sin(half);
                box[0] = (int)(radius * 2.0F * sin);
                box[1] = (int)(radius - radius * Math.cos(half));
            }

            // Padding includes the text size so glyphs standing above or below the arc stay inside
            // the sticker.
            int padding = (int)(PADDING + TextSticker.this.getTextSize());
            TextSticker.this.resize(box[0] + padding * 2, box[1] + padding * 2, padding, padding, padding, padding);
            this.path.reset();
            this.bounds.set(padding, padding, padding + radius * 2.0F, padding + radius * 2.0F);
            // Android arc angles run clockwise from three o'clock, so the start angle 180 + (0.5 -
            // fraction) * 180 centres the sweep on the top at 270 degrees: fraction 0.25 runs from
            // 225 to 315.
            this.path.addArc(this.bounds, 180.0F + (0.5F - fraction) * 90.0F / 0.5F, fraction * 360.0F);
            // A negative curve flips the arc about the circle's centre so it bends downward
            // instead of upward.
            this.matrix.setScale(1.0F, TextSticker.this.textCurve < 0 ? -1.0F : 1.0F, this.bounds.centerX(), this.bounds.centerY());
            // dx centres the circle in the box; for a flipped arc dy = box height - 2r lifts the
            // arc's ends back up to the top padding.
            float dx = box[0] / 2.0F - radius;
            float dy = 0.0F;
            if (TextSticker.this.textCurve < 0) {
                dy = box[1] - radius * 2.0F;
            }

            this.matrix.postTranslate(dx, dy);
            this.path.transform(this.matrix);
            // The corner radius is set after resize so it uses the new size.
            if (TextSticker.this.drawable instanceof GradientDrawable) {
                float cornerRadius = Math.min((float)TextSticker.this.getWidth(), (float)TextSticker.this.getHeight()) / 2.0F * TextSticker.this.bgRadiusRatio / 100.0F;
                ((GradientDrawable)TextSticker.this.drawable).setCornerRadius(cornerRadius);
            }

        }
    }

    /**
     * Lays out straight text on the plain background and sizes the background to fit it.
     */
    public class PlainTextLayer {
        public PlainTextLayer() {
        }

        /**
         * Bottom to top: the shadow layer, then the outline if the border ratio is not zero, then
         * the blurred highlight if a blur index is set, then the main text.
         */
        public void drawLayouts(Canvas canvas) {
            TextSticker.this.bgLayout.draw(canvas);
            if (TextSticker.this.borderColorRatio != 0) {
                TextSticker.this.shadowLayout.draw(canvas);
            }

            if (TextSticker.this.blurColorIndex >= 0) {
                TextSticker.this.borderLayout.draw(canvas);
            }

            TextSticker.this.textLayout.draw(canvas);
        }

        /**
         * Wraps the text at its widest natural line or maxTextWidth, whichever is smaller, builds
         * the four layouts at that width and resizes the background to them. Natural 900 with a
         * maximum of 672 wraps at 672, and a layout 672 by 300 gives a background 704 by 332 with
         * the text inset 16 on each side.
         */
        public void buildLayouts() {
            String text = TextStyleUtils.convertCase(TextSticker.this.textFormat, TextSticker.this.text);
            TextSticker.this.mainPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.highlightPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.borderPaint.setTextSize(TextSticker.this.getTextSize());
            TextSticker.this.shadowPaint.setTextSize(TextSticker.this.getTextSize());
            int textWidth = (int)TextStyleUtils.measureMaxLineWidth(TextSticker.this.mainPaint, text);
            // A wrap width of 0, as a draft can carry, falls back to the screen width minus 48dp.
            if (TextSticker.this.maxTextWidth == 0) {
                TextSticker.this.maxTextWidth = ScreenUtil.getScreenWidth(TextSticker.this.context) - DensityUtils.dp2px(TextSticker.this.context, 48.0F);
            }

            int layoutWidth = Math.min(textWidth, TextSticker.this.maxTextWidth);
            TextSticker.this.spannableText = new SpannableString(text);
            if (TextSticker.this.multipleColorIndex >= 0) {
                TextStyleUtils.applyRainbowColors(TextSticker.this.spannableText, TextSticker.this.textColorRatio * 255 / 100);
            }

            TextSticker.this.textLayout = TextStyleUtils.buildStaticLayout(TextSticker.this.spannableText, TextSticker.this.mainPaint, layoutWidth, TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            TextSticker.this.borderLayout = TextStyleUtils.buildStaticLayout(TextStyleUtils.createBlurredText(text), TextSticker.this.highlightPaint, layoutWidth, TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            TextSticker.this.shadowLayout = TextStyleUtils.buildStaticLayout(text, TextSticker.this.borderPaint, layoutWidth, TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            TextSticker.this.bgLayout = TextStyleUtils.buildStaticLayout(text, TextSticker.this.shadowPaint, layoutWidth, TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            // resize comes after textLayout is built because it rebuilds any gradient or texture
            // using the new layout's width and height.
            TextSticker.this.resize(TextSticker.this.textLayout.getWidth() + PADDING * 2, TextSticker.this.textLayout.getHeight() + PADDING * 2, PADDING, PADDING, PADDING, PADDING);
            if (TextSticker.this.drawable instanceof GradientDrawable) {
                float cornerRadius = Math.min((float)TextSticker.this.getWidth(), (float)TextSticker.this.getHeight()) / 2.0F * TextSticker.this.bgRadiusRatio / 100.0F;
                ((GradientDrawable)TextSticker.this.drawable).setCornerRadius(cornerRadius);
            }

        }
    }
}
