/*
 * Lays out a grid whose scrolling can be switched off. While canScroll is false, both scroll
 * checks report false and the RecyclerView treats the grid as unscrollable in either direction.
 * While it is true, the grid's orientation decides.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager whose scrolling can be switched off.
 */
public class CanScrollGridLayoutManager extends GridLayoutManager {
    private boolean canScroll = true;

    public CanScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScroll && super.canScrollHorizontally();
    }
}
