package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import theme.ThemeManager;

/**
 * One page of a BasePagerAdapter: a plain object owning the view mContentView, which the subclass
 * builds in its constructor. The adapter attaches it to the pager and detaches it again.
 */
public abstract class BasePagerItem implements BackgroundLoader.Client {
    public BaseActivity mActivity;
    public View mContentView;

    public BasePagerItem(BaseActivity activity) {
        this.mActivity = activity;
    }

    public View getContentView() {
        return mContentView;
    }

    public void attachToParent(ViewGroup parent) {
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        parent.addView(mContentView);
        onThemeChanged();
    }

    public void detachFromParent() {
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    public void refreshData() {
    }

    /**
     * True while the page is attached and its view has the given visibility (View.VISIBLE is 0).
     */
    public boolean isVisible(int visibility) {
        return mContentView != null && mContentView.getParent() != null && mContentView.getVisibility() == visibility;
    }

    public void onThemeChanged() {
        if (mContentView != null) {
            ThemeManager.getInstance().apply(mContentView, mActivity.getColorTheme());
        }
    }

    /** Returns true when the page consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public void loadData() {
        loadData(null);
    }

    public void loadData(Object param) {
        BackgroundLoader.load(this, param);
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        return null;
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
    }

    @Override
    public boolean isLoadCancelled() {
        return mActivity.isFinishing() || mActivity.isDestroyed();
    }
}
