package com.prisario.photoeditor.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The frame a MenuPanel slides in: it holds one panel view at a time, is as tall as that panel,
 * and moves through its bottom margin (minus its height is fully hidden, 0 fully shown).
 */
public class MenuContainer {
    public final View containerView;
    public boolean show;
    private final FrameLayout frame;

    public MenuContainer(FrameLayout frame) {
        this.frame = frame;
        this.containerView = frame;
    }

    public void show() {
        frame.setVisibility(View.VISIBLE);
    }

    public void hide() {
        frame.setVisibility(View.GONE);
    }

    public int getBottomMargin() {
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
    }

    public void setBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
            frame.setLayoutParams(params);
        }
    }

    /**
     * Puts the panel's view in the frame, sized to height, which includes the frame's bottom
     * padding.
     */
    public void addView(MenuPanel panel, int height) {
        frame.removeAllViews();
        View view = panel.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        if (params != null) {
            params.height = height;
            frame.setLayoutParams(params);
        }
        frame.setClickable(panel.isConsumeEvent());
        frame.setBackgroundColor(panel.containerBgColor());
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.onThemeChanged();
    }

    public void removeView() {
        frame.removeAllViews();
    }
}
