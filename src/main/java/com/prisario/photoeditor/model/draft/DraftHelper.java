/*
 * Static lookups that turn a colour entity or a ratio value into a position in a shared list.
 */
package com.prisario.photoeditor.model.draft;

import android.content.Context;

import com.prisario.photoeditor.utils.color.ColorEntity;

import editor.util.RatioProvider;

import palette.ColorManager;

public class DraftHelper {

    /**
     * Returns -1 when the entity is not among the gradient colours; a match is found through
     * ColorEntity.equals.
     */
    public static int getGradientDrawableIndex(Context context, ColorEntity entity) {
        return ColorManager.getInstance(context).getGradientColors().indexOf(entity);
    }

    /**
     * Index of ratio in RatioProvider.MATTE_DRAWABLE_IDS. An unlisted ratio falls back to 0.
     */
    public static int getShaderDrawableIndex(int ratio) {
        for (int i = 0; i < RatioProvider.MATTE_DRAWABLE_IDS.length; i++) {
            // With duplicate values the first index wins.
            if (ratio == RatioProvider.MATTE_DRAWABLE_IDS[i]) {
                return i;
            }
        }
        return 0;
    }
}
