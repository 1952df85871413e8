/*
 * Builds the filter-picking page: a horizontal strip of filter-set tabs above a horizontal strip
 * of all filters from the shared FilterCollection, plus an intensity bar that lives in the
 * GpuFilterFragment's own root view. Tapping a tab scrolls the filter strip to that set, and
 * scrolling the filter strip moves the tab highlight back, so filterSetPosition is written from
 * both directions. Choosing a filter resets its intensity to 100, shows the bar and hands the item
 * to the fragment. Moving the bar updates the same item and asks the fragment to redraw. The
 * collection's original filter is the starting selection and the only one that keeps the bar
 * hidden.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import filter.AdjustItem;

import filterdata.FilterCollection;

import recyclerdecor.SpaceItemDecoration;

// 选择滤镜
public class FilterPagerView extends BasePagerItem {
    private FilterCollection filterCollection;
    private RecyclerView filterSetRecycler;
    private FilterSetAdapter filterSetAdapter;
    private CenterLayoutManager centerLayoutManager;
    private RecyclerView filterRecycler;
    private FilterAdapter filterAdapter;
    private GpuFilterFragment fragment;
    private AdjustItem currentFilter;
    private LinearLayoutManager filterLayoutManager;
    private FrameLayout seekBarLayout;
    private FilterSeekBar seekBar;
    private TextView valueText;

    /**
     * Index of the highlighted set tab, read by the tab adapter through getSelectedPosition.
     */
    private int filterSetPosition;
    /**
     * Last index passed to selectFilter, handed back to the filter adapter by
     * getSelectedSetPosition.
     */
    private int filterIndex;

    public FilterPagerView(BaseActivity activity, GpuFilterFragment fragment) {
        super(activity);
        this.fragment = fragment;
        filterCollection = FilterManager.getInstance().getFilterCollection();
        // Starting on the original filter keeps showSeekBarLayout from showing the bar until a
        // real filter is chosen.
        currentFilter = filterCollection.getOriginalFilter();
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.filterPagerLayout, null);
        filterSetRecycler = mContentView.findViewById(ResourceIdsPrimary.filterSetRecyclerView);
        int space = DensityUtils.dp2px(mActivity, 8);
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, true, false, space, space);
        filterSetRecycler.addItemDecoration(decoration);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterSetRecycler.setLayoutManager(centerLayoutManager);
        filterSetAdapter = new FilterSetAdapter(mActivity, filterCollection, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return filterSetPosition;
            }

            @Override
            public void selectPosition(int position) {
                filterSetPosition = position;
                centerLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), filterSetPosition);
                // Sets after the first land one past their start position. A set starting at 10
                // scrolls the strip to 11 with zero offset, while set 0 scrolls to its start.
                filterLayoutManager.scrollToPositionWithOffset(filterCollection.getSetStartPosition(position) + (position > 0 ? 1 : 0), 0);
            }
        });
        filterSetRecycler.setAdapter(filterSetAdapter);

        filterRecycler = mContentView.findViewById(ResourceIdsPrimary.filterRecyclerView);
        int px = DensityUtils.dp2px(mActivity, 2);
        filterRecycler.addItemDecoration(new SpaceItemDecoration(px, true, false, px, px));
        filterLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(mActivity, filterCollection, new FilterAdapter.FilterCallback() {
            @Override
            public void selectFilter(final AdjustItem item, int filterIndex) {
                FilterPagerView.this.filterIndex = filterIndex;
                currentFilter = item;
                // Intensity is reset before showSeekBarLayout copies it into the bar, so each
                // newly chosen filter shows 100.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                fragment.replaceSortFilter(currentFilter);
            }

            @Override
            public void onSelectedFilterClicked() {
                showSeekBarLayout(true);
            }

            @Override
            public int getSelectedSetPosition() {
                return filterIndex;
            }

            @Override
            public AdjustItem getSelectedFilter() {
                return currentFilter;
            }
        });
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Maps the first visible filter back to its set by walking the sets in order. It
                // keeps the last set whose start + 1 is at or before that filter and stops at the
                // first set that fails. With set starts 0, 5 and 12 and first visible item 7, sets
                // 0 and 1 pass (7 >= 1, 7 >= 6) and set 2 fails (7 < 13), giving 1.
                int firstVisibleItem = filterLayoutManager.findFirstVisibleItemPosition();
                int position = 0;
                for (int i = 0; i < filterSetAdapter.getItemCount(); i++) {
                    if (firstVisibleItem >= filterCollection.getSetStartPosition(i) + 1) {
                        position = i;
                    } else {
                        break;
                    }
                }
                // Tabs are refreshed and recentred only when the set changes, not on every scroll
                // step.
                if (filterSetPosition != position) {
                    filterSetPosition = position;
                    filterSetAdapter.refresh();
                    centerLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), filterSetPosition);
                }
            }
        });

        // The bar is looked up in the fragment's root view, not in this page, and its children are
        // taken by position, so child 0 must stay the seek bar and child 1 the value label.
        seekBarLayout = fragment.getRootView().findViewById(ResourceIdsPrimary.filterSeekBarLayout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // The value is written straight into the selected AdjustItem, so each item keeps
                // its own intensity and showSeekBarLayout reuses it when that filter is tapped
                // again.
                currentFilter.setIntensity(progress);
                fragment.refreshFilter();
            }
        });

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        filterSetAdapter.notifyThemeChanged();
        filterAdapter.notifyThemeChanged();
    }


    public void showSeekBarLayout(boolean visible) {
        // The original filter never shows the bar. INVISIBLE rather than GONE keeps the bar's
        // space in the layout, so nearby views do not shift when it toggles.
        if (visible && !currentFilter.equals(filterCollection.getOriginalFilter())) {
            seekBarLayout.setVisibility(View.VISIBLE);
            seekBar.setProgress(currentFilter.getIntensity());
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
