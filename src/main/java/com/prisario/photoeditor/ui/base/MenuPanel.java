/*
 * Base for panels that MenuManager slides into a container. Each panel inflates its layout once
 * when constructed. Its overridable defaults decide the container id, the heights, whether motion
 * is animated, and whether the panel opens half way.
 */
package com.prisario.photoeditor.ui.base;

import android.view.View;

import com.prisario.photoeditor.base.ActivityComponent;
import com.prisario.photoeditor.base.BaseActivity;

import app.resources2.ResourceIdsPrimary;
import theme.ThemeManager;

public abstract class MenuPanel extends ActivityComponent {
    protected View view;

    public MenuPanel(BaseActivity activity) {
        super(activity);
        // getLayoutId runs inside the super constructor chain before subclass fields are
        // initialised, so overrides must not depend on them.
        view = activity.getLayoutInflater().inflate(getLayoutId(), null);
    }

    public int containerBgColor() {
        return mActivity.getColorTheme().getPanelBackgroundColor();
    }

    public int getContainerViewId() {
        return ResourceIdsPrimary.menu_container;
    }

    /**
     * Read by MenuManager only when isShowHalf returns true.
     */
    public int getHalfHeight() {
        return 0;
    }

    /**
     * MenuManager treats -1 as filling the whole menu root view.
     */
    public abstract int getHeight();

    public abstract int getLayoutId();

    public View getView() {
        return view;
    }

    public void hide() {

    }

    public boolean hideNavigationBar() {
        return false;
    }

    public boolean isAnimation() {
        return true;
    }

    public boolean isClickSpaceBack() {
        return true;
    }

    public boolean isConsumeEvent() {
        return true;
    }

    public boolean isShowHalf() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onThemeChanged() {
        // Once added, the parent is the menu container, so its background follows the theme too.
        if (view.getParent() != null) {
            ((View) view.getParent()).setBackgroundColor(containerBgColor());
        }
        ThemeManager.getInstance().apply(view, mActivity.getColorTheme());
    }

    public void show() {

    }
}
