/*
 * Color picker variant that swaps in the round item layout. It restyles the inherited
 * strokeDrawable with a 2dp stroke in the stroke color and rounded corners.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DensityUtils;

import app.resources2.ColorRes;
import app.resources2.ResourceIdsSecondary;
import androidx.core.content.ContextCompat;

public class RoundColorPickerAdapter extends ColorPickerAdapter{
    public RoundColorPickerAdapter(BaseActivity context, OnColorSelectListener listener) {
        this(context,1,listener);
    }

    public RoundColorPickerAdapter(BaseActivity context, int tokenType, OnColorSelectListener listener) {
        super(context, tokenType, listener);
        // tokenType 1, the default from the two-argument constructor, gets a 17dp corner radius,
        // and any other value gets 4dp.
        int cornerRadius = DensityUtils.dp2px(context, tokenType==1?17f:4f);
        strokeDrawable.setStroke(DensityUtils.dp2px(context,2f), ContextCompat.getColor(context, ColorRes.strokeColor));
        strokeDrawable.setCornerRadius(cornerRadius);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return ResourceIdsSecondary.roundColorPickerItem;
    }
}
