/*
 * Adapts BasePagerItems to a ViewPager, caching each built page in a SparseArray keyed by
 * position. instantiateItem attaches the page's view to the pager and returns the page itself as
 * the key object, which isViewFromObject matches through mContentView. getItemPosition answers
 * POSITION_NONE, so notifyDataSetChanged clears the cache and the pager rebuilds every page.
 */
package com.prisario.photoeditor.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager whose pages are BasePagerItems. A subclass returns its pages from getItem(position), or
 * builds them in createPage(position) (built once, then kept until notifyDataSetChanged).
 * notifyThemeChanged() passes a theme change to every page shown so far.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    /**
     * Filled by getItem and instantiateItem; notifyThemeChanged visits exactly these entries.
     */
    private final SparseArray<BasePagerItem> pages = new SparseArray<>();

    public BasePagerItem getItem(int position) {
        BasePagerItem item = pages.get(position);
        if (item == null) {
            item = createPage(position);
            pages.put(position, item);
        }
        return item;
    }

    public BasePagerItem createPage(int position) {
        // Reached only when a subclass overrides neither getItem nor createPage.
        throw new IllegalStateException(getClass().getName() + " builds no page");
    }

    public BasePagerItem getPagerItem(int position) {
        return getItem(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePagerItem item = getItem(position);
        pages.put(position, item);
        item.attachToParent(container);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((BasePagerItem) object).detachFromParent();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((BasePagerItem) object).mContentView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Tells ViewPager that no page keeps its position, so after a data change every page is
        // rebuilt rather than reused.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared before the super call that triggers the rebuild, so getItem creates fresh pages
        // instead of returning old ones.
        pages.clear();
        super.notifyDataSetChanged();
    }

    public void notifyThemeChanged() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).onThemeChanged();
        }
    }
}
