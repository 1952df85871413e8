package com.prisario.photoeditor.base;

/**
 * A part of a screen (menu, panel) that belongs to one activity and can load its data in the
 * background (see BackgroundLoader).
 */
public abstract class ActivityComponent implements BackgroundLoader.Client {
    public BaseActivity mActivity;

    public ActivityComponent(BaseActivity activity) {
        this.mActivity = activity;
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
