/*
 * Wraps a PopupWindow around content inflated once in the constructor. The constructor calls the
 * overridable getLayoutId, onBindView, isOutsideTouchable, isFocusable and getAnimationStyle, so
 * these run before subclass field initializers and cannot rely on subclass fields. Theming is
 * applied on every show through applyToTree, with this popup as the tag interpreter.
 */
package com.prisario.photoeditor.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import theme.TagInterpreter;
import theme.ThemeColors;
import theme.ThemeManager;

/**
 * A popup window holding the layout getLayoutId(). show(anchor) themes the content and hands the
 * placement to showPopupWindow(anchor).
 */
public abstract class BasePopup implements TagInterpreter {
    protected BaseActivity mActivity;
    protected View mContentView;
    protected PopupWindow mPopupWindow;

    /**
     * @param wrapContent true sizes the window to its content, false makes it as wide as the
     *                    screen
     */
    public BasePopup(BaseActivity activity, boolean wrapContent) {
        this.mActivity = activity;
        mContentView = activity.getLayoutInflater().inflate(getLayoutId(), null);
        onBindView(mContentView);
        int width = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        mPopupWindow = new PopupWindow(mContentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the content's own drawing shows around it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(isOutsideTouchable());
        mPopupWindow.setFocusable(isFocusable());
        int animationStyle = getAnimationStyle();
        // Zero keeps the platform's default window animation.
        if (animationStyle != 0) {
            mPopupWindow.setAnimationStyle(animationStyle);
        }
    }

    public abstract int getLayoutId();

    public abstract void onBindView(View view);

    public boolean isOutsideTouchable() {
        return true;
    }

    public boolean isFocusable() {
        return true;
    }

    public int getAnimationStyle() {
        return 0;
    }

    public void showPopupWindow(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        ThemeManager.getInstance().applyToTree(mContentView, mActivity.getColorTheme(), this);
        showPopupWindow(anchor);
    }

    public void dismiss() {
        // Guarded so that dismissing a popup that is not showing does nothing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    @Override
    public boolean interpretTag(ThemeColors themeColors, Object tag, View view) {
        return false;
    }
}
