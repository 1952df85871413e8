/*
 * Bottom-sheet dialog base that inflates a subclass layout in its constructor, gives it a themed
 * background rounded only at the top, and shows it fully expanded. It takes system-bar colors,
 * visibility and icon style from the host BaseActivity. The constructor calls getLayoutId,
 * getWidth, getHeight, createBackground and bindView in that order before setContentView, so
 * subclass overrides run before the subclass's own field initializers and constructor body.
 * Attaching to the window clears fitsSystemWindows on the sheet, applies the soft input mode,
 * system UI flags and theme, and registers for theme changes; detaching unregisters.
 */
package com.prisario.photoeditor.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lb.library.SystemBarUtils;

import resources.StyleIds;
import resources.ViewIds;
import systembar.SystemBarColorProvider;
import systembar.TranslucentBar;
import theme.TagInterpreter;
import theme.ThemeChangeListener;
import theme.ThemeColors;
import theme.ThemeManager;
import util.DrawableUtil;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog implements SystemBarColorProvider, TagInterpreter, ThemeChangeListener {
    protected BaseActivity mActivity;
    protected View view;

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context, StyleIds.bottomSheetDialogTheme);
        // The context must be a BaseActivity or this cast throws ClassCastException; every later
        // bar and color query goes through mActivity.
        this.mActivity = (BaseActivity) context;
        view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // A TranslucentBar root takes its bar colors from this dialog, and it pads for and
        // consumes window insets only when the navigation bar is shown.
        if (view instanceof TranslucentBar) {
            TranslucentBar translucentBar = (TranslucentBar) view;
            translucentBar.setSystemBarColor(this);
            translucentBar.setAllowNavigationBarPadding(!hideNavigationBar());
            translucentBar.setConsumeSystemWindowInsets(!hideNavigationBar());
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), getHeight()));
        view.setBackground(createBackground());
        bindView(view);
        setContentView(view);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setSystemUiFlags();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            View decorView = getWindow().getDecorView();
            View rootView = decorView.findViewById(ViewIds.sheetRoot);
            // Both sheet containers stop fitting system windows so the content can extend under
            // the bars; any inset padding then comes from a TranslucentBar root.
            rootView.setFitsSystemWindows(false);
            View contentView = decorView.findViewById(ViewIds.sheetContent);
            contentView.setFitsSystemWindows(false);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                int softInputMode = getSoftInputMode();
                // A return of -1 from getSoftInputMode keeps the window's current mode; any other
                // value overwrites it before the attributes are written back.
                if (softInputMode != -1) {
                    attributes.softInputMode = softInputMode;
                }
                window.setAttributes(attributes);
            }
        }
        setSystemUiFlags();

        ThemeManager.getInstance().addListener(this);
        // Registered here and removed in onDetachedFromWindow, so the dialog follows theme changes
        // only while attached; the immediate call applies the current theme.
        onThemeChanged();
    }

    @Override
    public void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onStart() {
        super.onStart();
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // Skipping the collapsed state makes a downward drag hide the sheet instead of stopping
        // partway.
        getBehavior().setSkipCollapsed(true);
    }

    public abstract void bindView(View view);

    public abstract int getLayoutId();

    public int getBackgroundRadius() {
        return 0;
    }

    public int getBackgroundColor() {
        return mActivity.getColorTheme().getSubtitleColor();
    }

    public Drawable createBackground() {
        int radius = getBackgroundRadius();
        // The first four entries carry the radius and the last four are zero; with the default
        // radius 0, every entry is 0.
        float[] corners = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        return DrawableUtil.createCornerDrawable(getBackgroundColor(), corners);
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getSoftInputMode() {
        return -1;
    }

    @Override
    public int statusBarColor() {
        return mActivity.statusBarColor();
    }

    @Override
    public int navigationBarColor() {
        return mActivity.navigationBarColor();
    }

    public boolean hideNavigationBar() {
        return mActivity.hideNavigationBar();
    }

    public boolean hideStatusBar() {
        return mActivity.hideStatusBar();
    }

    public boolean isBlackStatusIcon() {
        return mActivity.isBlackStatusIcon();
    }

    public boolean isBlackNavigationIcon() {
        return mActivity.isBlackNavigationIcon();
    }

    public void setSystemUiFlags() {
        SystemBarUtils.setStatusBarHidden(getWindow(), hideStatusBar());
        SystemBarUtils.setTranslucentStatusBar(getWindow(), true);
        SystemBarUtils.setNavigationBarHidden(getWindow(), hideNavigationBar());
        SystemBarUtils.setSystemBarStyle(getWindow(), isBlackStatusIcon(), 0, true, isBlackNavigationIcon(), 0);
    }

    @Override
    public void onThemeChanged() {
        // The background is rebuilt because createBackground reads its color from the current
        // theme; applyToTree then recolors the inflated tree with this dialog as tag interpreter.
        SystemBarUtils.setSystemBarStyle(getWindow(), isBlackStatusIcon(), 0, true, isBlackNavigationIcon(), 0);
        view.setBackground(createBackground());
        ThemeManager.getInstance().applyToTree(view, mActivity.getColorTheme(), this);
    }

    @Override
    public boolean interpretTag(ThemeColors theme, Object tag, View view) {
        return false;
    }
}
