/*
 * Helpers for styled text stickers. They load bubble style groups from a JSON asset and fill in
 * download URLs for online bubbles. They change letter case, measure multi-line text and build a
 * StaticLayout with adjustable line spacing. They also test whether a TextSticker has a fill,
 * stroke, shadow or text-colour effect, and build blurred or per-character rainbow text.
 * presetColors feeds applyRainbowColors. The other arrays and the default colour list are fixed
 * style presets.
 */
package com.evlalor;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;

import app.resources2.ResourceIds;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.IoUtils;
import com.welmerix.sticker.entity.TextColorConfig;
import com.welmerix.sticker.entity.TextConfig;
import com.welmerix.sticker.entity.TextConfigGroup;
import download.ResourcePaths;
import utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextStyleUtils {
    /**
     * Eight colour ints cycled one per character by applyRainbowColors, which replaces their
     * alpha.
     */
    public static int[] presetColors = {-8696341, -13771400, -42939, -5996809, -6400, -1554853, -13910559, -31476};

    public static int[] shadowColors = {
            ResourceIds.shadowColor1,
            ResourceIds.shadowColor2,
            ResourceIds.shadowColor3,
            ResourceIds.shadowColor4
    };

    public static int[] borderColors = {
            ResourceIds.borderColor1,
            ResourceIds.borderColor2,
            ResourceIds.borderColor3,
            ResourceIds.borderColor4
    };

    /**
     * Parses the bubble config asset into TextConfigGroup objects. On an IOException the stack
     * trace is printed and an empty list is returned.
     */
    public static List loadBubbleConfigs(Context context) {
        List arrayList = new ArrayList();
        try {
            List groups = JsonUtils.parseList(IoUtils.readString(context.getResources().getAssets().open("config/bubble_config.json")), TextConfigGroup.class);
            // The groups are added before the loop, but the list holds the same objects, so the
            // download paths set below appear in the returned list.
            arrayList.addAll(groups);
            Iterator it = groups.iterator();
            while (it.hasNext()) {
                for (TextConfig textConfig : ((TextConfigGroup) it.next()).getTextConfigs()) {
                    // Only configs that have a bubble config marked online get a download path:
                    // the base URL plus the bubble value.
                    if (textConfig.getTextBubbleConfig() != null && textConfig.getTextBubbleConfig().isOnline()) {
                        textConfig.getTextBubbleConfig().setDownloadPath(ResourcePaths.baseUrl + textConfig.getTextBubbleConfig().getBubble());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static String convertCase(int caseType, String str) {
        // Newlines are kept; only the case changes.
        return convertCaseAndTrim(caseType, str, false);
    }

    public static String convertCaseAndTrim(int caseType, String text, boolean removeNewlines) {
        // caseType 0 leaves the text as it is, 1 makes it upper case, 2 lower case, and 3
        // capitalises only the first character. Any other value yields an empty string. Newlines
        // are stripped afterwards only when removeNewlines is true.
        if (caseType != 0) {
            if (caseType == 1) {
                text = text.toUpperCase();
            } else if (caseType == 2) {
                text = text.toLowerCase();
            } else if (caseType == 3) {
                // Mode 3 changes ASCII letters only. For example, "hELLO World" becomes "Hello
                // world", and non-ASCII letters stay as they are.
                char[] charArray = text.toCharArray();
                for (int i = 0; i < charArray.length; i++) {
                    // Only index 0 is raised, not the start of each word or line.
                    if (i == 0) {
                        char c = charArray[i];
                        if ('a' <= c && c <= 'z') {
                            charArray[i] = (char) ((c - 'a') + 'A');
                        }
                    } else {
                        char c = charArray[i];
                        if ('A' <= c && c <= 'Z') {
                            charArray[i] = (char) ((c - 'A') + 'a');
                        }
                    }
                }
                text = String.valueOf(charArray);
            } else {
                text = "";
            }
        }
        return removeNewlines ? text.replace("\n", "") : text;
    }

    public static float measureMaxLineWidth(Paint paint, String text) {
        // String.split drops trailing empty lines, so "ab\n\n" measures only "ab".
        String[] lines = text.split("\n");
        float maxWidth = 0.0f;
        for (String line : lines) {
            float width = paint.measureText(line);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        // Adds 10 px of padding. For example, lines measuring 40 and 55 give 65, and an empty
        // string gives 10.
        return maxWidth + 10.0f;
    }

    public static StaticLayout buildStaticLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment alignment, float lineSpacing) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width);
        // The spacing multiplier is lineSpacing + 1, so 0 keeps normal spacing and 0.5 gives 1.5x.
        // No extra spacing is added.
        return builder.setAlignment(alignment).setLineSpacing(0.0f, lineSpacing + 1.0f).build();
    }

    /**
     * Returns fifteen fixed presets in display order, each pairing a resource id with three ints.
     */
    public static List createDefaultTextColorConfigs() {
        List arrayList = new ArrayList();
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle1, 0, -1, -1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle2, 0, -1, 1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle3, 1, -1, 0));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle4, 37, -1, 0));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle5, 32, -1, 1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle6, 13, -1, 0));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle7, 10, -1, 0));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle8, 20, -1, 22));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle9, 1, 0, -1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle10, 0, 1, -1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle11, 1, 32, -1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle12, 0, 37, -1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle13, 0, 13, -1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle14, 10, 0, -1));
        arrayList.add(new TextColorConfig(ResourceIds.textColorStyle15, 12, 1, -1));
        return arrayList;
    }

    public static boolean hasFillEffect(TextSticker sticker) {
        ColorEntity colorEntity = new ColorEntity(0, 0);
        ColorEntity bgColor = sticker.getBgColor();
        // Any one of three things counts as a fill: a picker colour, a background colour not equal
        // to ColorEntity(0, 0), or a non-zero ratio. The stroke and shadow checks below follow the
        // same pattern.
        if (sticker.isBgPickerColor() || !bgColor.equals(colorEntity) || sticker.getBgColorRatio() != 0) {
            return true;
        }
        return false;
    }

    public static boolean hasStrokeEffect(TextSticker sticker) {
        ColorEntity colorEntity = new ColorEntity(0, 0);
        ColorEntity borderColor = sticker.getBorderColor();
        if (sticker.isBorderPickerColor() || !borderColor.equals(colorEntity) || sticker.getBorderColorRatio() != 0) {
            return true;
        }
        return false;
    }

    public static boolean hasShadowEffect(TextSticker sticker) {
        ColorEntity colorEntity = new ColorEntity(0, 0);
        ColorEntity shadowColor = sticker.getShadowColor();
        if (sticker.isShadowPickerColor() || !shadowColor.equals(colorEntity) || sticker.getShadowColorRatio() != 0) {
            return true;
        }
        return false;
    }

    public static boolean hasBlurEffect(TextSticker sticker) {
        ColorEntity colorEntity = new ColorEntity(0, 0);
        ColorEntity textColor = sticker.getTextColor();
        // Returns true for any sticker that is not a linear gradient. A linear-gradient sticker
        // passes only through the picker, text colour or ratio checks.
        return !sticker.isLinearGradient() || sticker.isPickerColor() || !textColor.equals(colorEntity) || sticker.getTextColorRatio() != 0;
    }

    public static SpannableString createBlurredText(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        // An OUTER blur with a 5 px radius draws the glow only outside the glyph shapes.
        MaskFilter filter = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
        MaskFilterSpan span = new MaskFilterSpan(filter);
        // INCLUSIVE_INCLUSIVE extends the blur to text later inserted at either end of the span.
        spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public static void applyRainbowColors(SpannableString text, int alpha) {
        // Character i gets presetColors[i % 8]. For example, in a 10-character string, characters
        // 8 and 9 reuse the first two colours. Each span covers exactly one char, so a surrogate
        // pair gets two spans.
        for (int i = 0; i < text.length(); i++) {
            int index = i % presetColors.length;
            int color = presetColors[index];
            // alpha replaces the colour's alpha channel and is expected in the range 0-255.
            int rainbowColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
            ForegroundColorSpan span = new ForegroundColorSpan(rainbowColor);
            text.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
