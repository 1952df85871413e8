/*
 * Builds the collage filter page: a row of filter sets, a row of filters, and an intensity seek
 * bar that sits in the activity's layout rather than in this page. The two rows are linked through
 * the collection's set start positions. Choosing a set scrolls the filter row to that set, and
 * scrolling the filter row highlights the set that holds the first visible filter. Picking a
 * filter stores it in currentFilter, resets its intensity to 100, shows the seek bar and applies
 * the filter to the CollageView. Dragging the bar changes the intensity live and applies the
 * filter again on release. refreshData reloads currentFilter from the selected photo, or from the
 * collage when no photo is selected.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.AdjustItem;
import recyclerdecor.SpaceItemDecoration;
import filterdata.FilterCollection;
import app.resources2.ResourceIdsPrimary;
import res.ResourceLayouts;

public class CollageFilterMenu2 extends BasePagerItem {

    public CollageActivity collageActivity;
    public CollageView collageView;
    public RecyclerView filterSetRecycler;
    public RecyclerView filterRecycler;
    public AdjustItem currentFilter;
    public CenterLayoutManager filterSetLayoutManager;
    public FilterCollection filterManager;
    public LinearLayoutManager filterLayoutManager;
    public FilterAdapter filterAdapter;
    public FilterSetAdapter filterSetAdapter;
    public int filterPosition;
    public int filterSetPosition;
    public FrameLayout seekBarLayout;
    public FilterSeekBar filterSeekBar;
    public TextView valueText;

    public CollageFilterMenu2(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.collageActivity = activity;
        this.collageView = collageView;
        // The collection comes from the shared FilterManager instance and is used by both adapters
        // and by the scroll listener.
        filterManager = FilterManager.getInstance().getFilterCollection();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceLayouts.collage_filter_menu_layout2, null);
        // Looked up in the activity's views, not in mContentView. The code expects child 0 to be
        // the FilterSeekBar and child 1 the TextView, and the casts fail if that order changes.
        seekBarLayout = mActivity.findViewById(ResourceIdsPrimary.filter_seek_bar_layout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        filterSeekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        filterSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Only the label and the intensity change while dragging; the filter is applied to
                // the view once, in onStopTrackingTouch. currentFilter is set by refreshData in
                // the constructor, before any touch can arrive.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setFilter(currentFilter, filterSetPosition);
            }
        });
        filterSetRecycler = mContentView.findViewById(ResourceIdsPrimary.filter_set_recycler);
        RecyclerView.ItemDecoration filterSetDecoration = new SpaceItemDecoration(0,
                true, false, DensityUtils.dp2px(mActivity, 8), DensityUtils.dp2px(mActivity, 8));
        filterSetRecycler.addItemDecoration(filterSetDecoration);
        filterSetLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterSetRecycler.setLayoutManager(filterSetLayoutManager);
        filterSetAdapter = new FilterSetAdapter(mActivity, filterManager, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public void selectPosition(int position) {
                // filterPosition holds the selected index of the set row.
                filterPosition = position;
                filterSetLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), filterPosition);
                // Jumps the filter row so it starts at the set, adding 1 for every set after the
                // first. With getSetStartPosition(2) = 10, choosing set 2 puts item 11 at the left
                // edge; set 0 goes to its start position unchanged.
                filterLayoutManager.scrollToPositionWithOffset(filterManager.getSetStartPosition(position) + (position > 0 ? 1 : 0), 0);
            }

            @Override
            public int getSelectedPosition() {
                return filterPosition;
            }
        });
        filterSetRecycler.setAdapter(filterSetAdapter);

        filterRecycler = mContentView.findViewById(ResourceIdsPrimary.filter_recycler);
        RecyclerView.ItemDecoration filterDecoration = new SpaceItemDecoration(DensityUtils.dp2px(mActivity, 2), true, false, DensityUtils.dp2px(mActivity, 2), DensityUtils.dp2px(mActivity, 2));
        filterRecycler.addItemDecoration(filterDecoration);
        filterLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(mActivity, filterManager, new FilterAdapter.FilterCallback() {
            @Override
            public int getSelectedSetPosition() {
                return filterSetPosition;
            }

            @Override
            public AdjustItem getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public void selectFilter(AdjustItem filter, int filterSetPosition) {
                CollageFilterMenu2.this.filterSetPosition = filterSetPosition;
                currentFilter = filter;
                // Each new pick starts at full intensity 100, whatever that filter's stored value
                // was.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                collageView.setFilter(currentFilter, CollageFilterMenu2.this.filterSetPosition);
            }

            @Override
            public void onSelectedFilterClicked() {
                // Tapping the filter that is already selected only brings the seek bar back and
                // keeps the current intensity.
                showSeekBarLayout(true);
            }
        });
        filterRecycler.setAdapter(filterAdapter);
        // Highlight the filter set that holds the first visible filter
        filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Picks the last set i whose start + 1 is at most the first visible item. With
                // starts 0, 10, 20 and first item 15: set 0 passes (15 ≥ 1), set 1 passes (15 ≥
                // 11), set 2 breaks (15 < 21), so the result is 1. A first item of 0 gives 0.
                int firstPosition = filterLayoutManager.findFirstVisibleItemPosition();
                int filterSetPosition = 0;
                for (int i = 0; i < filterSetAdapter.getItemCount(); i++) {
                    if (firstPosition < filterManager.getSetStartPosition(i) + 1) {
                        break;
                    }
                    filterSetPosition = i;
                }
                // Refreshes and scrolls only when the set changes, not on every scroll event.
                if (filterPosition != filterSetPosition) {
                    filterPosition = filterSetPosition;
                    filterSetAdapter.refresh();
                    filterSetLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), filterPosition);
                }
            }
        });
    }

    /**
     * The argument decides visibility. Passing false, or having the original filter selected,
     * hides the bar with INVISIBLE, which keeps its space. Otherwise the bar is shown and set to
     * the filter's intensity.
     */
    public void showSeekBarLayout(boolean animation) {
        if (!animation || currentFilter.equals(filterManager.getOriginalFilter())) {
            seekBarLayout.setVisibility(View.INVISIBLE);
        } else {
            seekBarLayout.setVisibility(View.VISIBLE);
            filterSeekBar.setProgress(currentFilter.getIntensity());
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        filterSetAdapter.notifyThemeChanged();
        filterAdapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        CollagePhoto collagePhoto = collageView.getCurrentPhoto();
        if (collagePhoto == null) {
            // Falls back to the collection's original filter when nothing is stored, and reads the
            // set position from the same source as the filter.
            currentFilter = collageView.getFilter() == null ? filterManager.getOriginalFilter() : collageView.getFilter();
            filterSetPosition = collageView.getFilterSetPosition();
        } else {
            currentFilter = collagePhoto.getFilter() == null ? filterManager.getOriginalFilter() : collagePhoto.getFilter();
            filterSetPosition = collagePhoto.getFilterSetPosition();
        }
        // Only the filter row is refreshed here; the set row is updated by the scroll listener.
        filterAdapter.refresh();
    }
}
