/*
 * Base for panels shown by PanelStack: it inflates its layout once when constructed, and it has
 * empty show and hide hooks and a theme hook that restyles its view.
 */
package com.prisario.photoeditor.ui.base;

import android.view.View;

import com.prisario.photoeditor.base.ActivityComponent;
import com.prisario.photoeditor.base.BaseActivity;

import theme.ThemeManager;

public abstract class SimplePanel extends ActivityComponent {
    protected View view;

    public SimplePanel(BaseActivity activity) {
        super(activity);
        // getLayoutId is called during construction, before subclass fields are set, so overrides
        // must return a constant.
        this.view = activity.getLayoutInflater().inflate(getLayoutId(), null);
    }

    public abstract int getLayoutId();

    public View getView() {
        return this.view;
    }

    public void hide() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void onThemeChanged() {
        ThemeManager.getInstance().apply(this.view, mActivity.getColorTheme());
    }

    public void show() {

    }
}
