package com.prisario.photoeditor.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeManager;

/**
 * Holder of BaseRecyclerAdapter: bind(position, item) fills the row, refresh(position) redraws its
 * selection state, refreshTheme(position) its theme colors.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected BaseActivity mActivity;
    protected BaseActivity activity;

    public BaseViewHolder(View itemView, BaseActivity activity) {
        super(itemView);
        this.mActivity = activity;
        this.activity = activity;
    }

    public void bind(int position, Object item) {
    }

    public void refresh(int position) {
    }

    public void refreshTheme(int position) {
        ThemeManager.getInstance().apply(itemView, mActivity.getColorTheme());
    }
}
