/*
 * Dialog base that draws a rounded background in the theme's subtitle color and keeps its view
 * tree in step with the app theme. It registers with ThemeManager once the view exists and
 * unregisters when the view is destroyed.
 */
package com.prisario.photoeditor.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.base.activity.BDialog;
import com.lb.library.DensityUtils;
import theme.TagInterpreter;
import theme.ThemeChangeListener;
import theme.ThemeColors;
import theme.ThemeManager;
import util.DrawableUtil;

public abstract class BaseDialog extends BDialog<BaseActivity> implements TagInterpreter, ThemeChangeListener {

    @Override
    public Drawable createBackgroundDrawable() {
        return DrawableUtil.createRoundDrawable(mActivity.getColorTheme().getSubtitleColor(), DensityUtils.dp2px(mActivity, 14));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.getInstance().addListener(this);
        onThemeChanged();
    }

    @Override
    public void onDestroyView() {
        ThemeManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged() {
        // The background is reapplied first, because createBackgroundDrawable reads the theme
        // color, and then the tree is recolored; the base interpretTag claims no tags.
        applyDialogBackground(getView());
        ThemeManager.getInstance().applyToTree(getView(), mActivity.getColorTheme(), this);
    }

    @Override
    public boolean interpretTag(ThemeColors theme, Object tag, View view) {
        return false;
    }

}
