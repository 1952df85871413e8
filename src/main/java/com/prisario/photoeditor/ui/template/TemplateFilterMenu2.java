/*
 * Builds a filter page with two linked horizontal lists, one of filter sets and one flat list of
 * all filters, plus an intensity seek bar that lives in the activity's layout. Picking a filter
 * resets its intensity to 100, shows the seek bar and applies the filter with its set position to
 * the template view group. Dragging the bar changes the intensity as it moves, and the group gets
 * the filter again when the touch ends. Tapping a set scrolls the filter list to that set, and
 * scrolling the filter list moves the set highlight to the set that holds the first visible
 * filter. refreshData reloads the current filter from the selected photo, or from the group when
 * no photo is selected.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.AdjustItem;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import filterdata.FilterCollection;

public class TemplateFilterMenu2 extends BasePagerItem {

    private TemplateActivity templateActivity;
    private TemplateViewGroup templateViewGroup;

    private FrameLayout filterSeekBarLayout;
    private FilterSeekBar filterSeekBar;
    private TextView filterValueText;
    private RecyclerView filterSetRecycler;
    private CenterLayoutManager filterSetLayoutManager;
    private FilterSetAdapter filterSetAdapter;
    /**
     * Index of the highlighted entry in the set list, written both by a set tap and by the filter
     * list's scroll listener.
     */
    private int selectedSetIndex;
    private RecyclerView filterRecycler;
    private LinearLayoutManager filterLayoutManager;
    private FilterAdapter filterAdapter;

    private FilterCollection filterSetSource;
    private AdjustItem currentFilter;
    /**
     * Set position that travels with currentFilter to the view group and is reported back to
     * FilterAdapter through getSelectedSetPosition.
     */
    private int filterSetPosition;


    public TemplateFilterMenu2(TemplateActivity activity, TemplateViewGroup viewGroup) {
        super(activity);
        this.templateActivity = activity;
        templateViewGroup = viewGroup;
        // Fetched before initView because both adapters are built from this collection.
        filterSetSource = FilterManager.getInstance().getFilterCollection();
        initView();
        // Must follow initView, since refreshData calls filterAdapter.refresh().
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.filterPagerLayout, null);

        // Looked up through the activity rather than mContentView, so the bar sits outside this
        // page. Child 0 must be the FilterSeekBar and child 1 the TextView, or the casts below
        // fail.
        filterSeekBarLayout = mActivity.findViewById(ResourceIdsPrimary.filterSeekBarLayout);
        filterValueText = (TextView) filterSeekBarLayout.getChildAt(1);
        filterSeekBar = (FilterSeekBar) filterSeekBarLayout.getChildAt(0);
        filterSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                filterValueText.setText(String.valueOf(progress));
                // currentFilter is already set by refreshData in the constructor, so it is
                // non-null on the first drag. Only the item's intensity changes here, and the view
                // group is handed the filter again in onStopTrackingTouch.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                templateViewGroup.setFilter(currentFilter, filterSetPosition);
            }
        });

        filterSetRecycler = mContentView.findViewById(ResourceIdsPrimary.filterSetRecyclerView);
        int dp8 = DensityUtils.dp2px(mActivity, 8.0F);
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(0, true, false, dp8, dp8);
        filterSetRecycler.addItemDecoration(spaceDecoration);
        filterSetLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        filterSetRecycler.setLayoutManager(filterSetLayoutManager);
        filterSetAdapter = new FilterSetAdapter(mActivity, filterSetSource, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return selectedSetIndex;
            }

            @Override
            public void selectPosition(int index) {
                // After the set list scrolls to the tapped set, the filter list jumps to that
                // set's start position, plus one for any set after the first. For example, if set
                // 2 starts at 10, the list jumps to item 11 with offset 0. This matches the +1 the
                // scroll listener uses.
                selectedSetIndex = index;
                filterSetLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), selectedSetIndex);
                // 滚动过去
                filterLayoutManager.scrollToPositionWithOffset(filterSetSource.getSetStartPosition(index) + (index > 0 ? 1 : 0), 0);
            }
        });
        filterSetRecycler.setAdapter(filterSetAdapter);

        filterRecycler = mContentView.findViewById(ResourceIdsPrimary.filterRecyclerView);
        int dp2 = DensityUtils.dp2px(mActivity, 2.0F);
        filterRecycler.addItemDecoration(new SpaceItemDecoration(dp2, true, false, dp2, dp2));
        filterLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(mActivity, filterSetSource,new FilterAdapter.FilterCallback() {
            @Override
            public AdjustItem getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public void selectFilter(AdjustItem filter, int setPosition) {
                // Position and filter are stored before showSeekBarLayout, which reads
                // currentFilter. The intensity is set to 100 first, so the bar shows 100 when it
                // appears.
                filterSetPosition = setPosition;
                currentFilter = filter;

                // 设置100
                currentFilter.setIntensity(100);

                showSeekBarLayout(true);

                // Each new selection is pushed to the view group at once. Later intensity tweaks
                // are pushed only when the seek bar is released.
                templateViewGroup.setFilter(currentFilter, filterSetPosition);
            }

            @Override
            public void onSelectedFilterClicked() {
                // Tapping the already selected filter just brings the bar back, with no change to
                // the filter or its intensity.
                showSeekBarLayout(true);
            }

            @Override
            public int getSelectedSetPosition() {
                return filterSetPosition;
            }
        });
        filterRecycler.setAdapter(filterAdapter);

        // 滚动联动效果
        filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Picks the last set i whose getSetStartPosition(i) + 1 is at or below the first
                // visible item. For example, with starts 0, 5 and 12 and first visible item 7, the
                // loop passes set 0, passes set 1 (7 < 6 fails), then breaks at set 2 (7 < 13),
                // giving set 1.
                int firstItemPosition = filterLayoutManager.findFirstVisibleItemPosition();
                int setPosition = 0;
                for (int i = 0; i < filterSetAdapter.getItemCount(); i++) {
                    if (firstItemPosition < filterSetSource.getSetStartPosition(i) + 1)
                        break;
                    setPosition = i;
                }
                // The set list is refreshed and scrolled only when the set actually changes, not
                // on every scroll callback.
                if (selectedSetIndex != setPosition) {
                    selectedSetIndex = setPosition;
                    filterSetAdapter.refresh();
                    filterSetLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), selectedSetIndex);
                }
            }
        });
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        filterSetAdapter.notifyThemeChanged();
        filterAdapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        TemplatePhoto templatePhoto = templateViewGroup.getCurrentPhoto();
        if (templatePhoto == null) {
            // With no photo selected, the group-level filter is used. A null filter falls back to
            // the collection's original filter, so currentFilter never ends up null here.
            currentFilter = templateViewGroup.getFilter() == null ? filterSetSource.getOriginalFilter() : templateViewGroup.getFilter();
            filterSetPosition = templateViewGroup.getFilterSetPosition();
        } else {
            currentFilter = templatePhoto.getFilter() == null ? filterSetSource.getOriginalFilter() : templatePhoto.getFilter();
            filterSetPosition = templatePhoto.getFilterSetPosition();
        }
        filterAdapter.refresh();
    }

    public void showSeekBarLayout(boolean animation) {
        // Passing false always hides the bar, and the original filter never shows it. Otherwise
        // the bar becomes visible and takes its progress from the filter's current intensity.
        if (!animation || currentFilter.equals(filterSetSource.getOriginalFilter())){
           filterSeekBarLayout.setVisibility(View.INVISIBLE);
        }else {
            filterSeekBarLayout.setVisibility(View.VISIBLE);
            filterSeekBar.setProgress(currentFilter.getIntensity());
        }
    }
}
