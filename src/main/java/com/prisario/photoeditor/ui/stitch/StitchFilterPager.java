/*
 * One page of the stitch effect menu, for choosing a color filter. It shows a horizontal strip of
 * filter sets above a horizontal list of filters, plus an intensity seek bar that lives in the
 * activity's layout. Picking a filter applies it to StitchView at intensity 100 and reveals the
 * seek bar. Dragging updates the filter's intensity and the value label, and the filter is
 * reapplied to StitchView only when the drag ends. The two lists stay in step: choosing a set
 * scrolls the filter list to that set, and scrolling the filter list recomputes the highlighted
 * set.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import filter.AdjustItem;
import recyclerdecor.SpaceItemDecoration;

import filterdata.FilterCollection;

public class StitchFilterPager extends BasePagerItem {

    public StitchActivity stitchActivity;
    public StitchView stitchView;
    public FrameLayout seekBarLayout;
    public FilterSeekBar seekBar;
    public TextView valueText;
    public RecyclerView filterSetRecycler;
    public RecyclerView filterRecycler;
    public CenterLayoutManager filterSetLayoutManager;
    public LinearLayoutManager filterLayoutManager;
    public FilterCollection filterSets;
    public FilterAdapter filterAdapter;
    /**
     * The selected filter, shared by the seek bar listener, both adapter callbacks and
     * showSeekBarLayout. Its intensity is changed in place.
     */
    public AdjustItem filter;
    /**
     * Index of the highlighted entry in the set strip, reported to FilterSetAdapter through
     * getSelectedPosition.
     */
    public int selectedSetIndex;
    public FilterSetAdapter filterSetAdapter;
    /**
     * Position reported by FilterAdapter when a filter is chosen. It is sent with the filter to
     * StitchView and returned to the adapter by getSelectedSetPosition.
     */
    public int filterSetPosition;

    public StitchFilterPager(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.stitchActivity = activity;
        this.stitchView = stitchView;
        this.filterSets = FilterManager.getInstance().getFilterCollection();
        // initView must run first, because refreshData calls filterAdapter.refresh().
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.filterPager, null);
        // The seek bar layout is looked up in the activity, not in mContentView. Its children are
        // read by index (0 is the bar, 1 is the label), so their order in the layout must not
        // change.
        seekBarLayout = mActivity.findViewById(ResourceIdsPrimary.filterSeekBarLayout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // fromUser is not checked, so every progress report from the bar rewrites the
                // filter's intensity.
                filter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // StitchView gets the filter only when the finger lifts, not on every progress
                // step.
                stitchView.setFilter(filter, filterSetPosition);
            }
        });
        filterSetRecycler = mContentView.findViewById(ResourceIdsPrimary.filterSetRecycler);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, true,
                false, DensityUtils.dp2px(mActivity, 8), DensityUtils.dp2px(mActivity, 8));
        filterSetRecycler.addItemDecoration(spaceItemDecoration);
        filterSetLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterSetRecycler.setLayoutManager(filterSetLayoutManager);
        filterSetAdapter = new FilterSetAdapter(mActivity, filterSets, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return selectedSetIndex;
            }

            @Override
            public void selectPosition(int filterSet) {
                selectedSetIndex = filterSet;
                filterSetLayoutManager.smoothScrollToPosition(filterSetRecycler,
                        new RecyclerView.State(), selectedSetIndex);
                // Scrolls the filter list so the chosen set sits at the left edge. Sets after the
                // first add one to their start position, so a set starting at 14 scrolls to 15.
                // The scroll listener below uses the same +1 threshold, so it lands on the same
                // set.
                filterLayoutManager.scrollToPositionWithOffset(filterSets.getSetStartPosition(filterSet) + (filterSet > 0 ? 1 : 0), 0);
            }
        });
        filterSetRecycler.setAdapter(filterSetAdapter);
        filterRecycler = mContentView.findViewById(ResourceIdsPrimary.filterRecycler);
        SpaceItemDecoration spaceItemDecoration2 = new SpaceItemDecoration(DensityUtils.dp2px(mActivity, 2),
                true, false, DensityUtils.dp2px(mActivity, 2), DensityUtils.dp2px(mActivity, 2));
        filterRecycler.addItemDecoration(spaceItemDecoration2);
        filterLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(mActivity, filterSets, new FilterAdapter.FilterCallback() {
            @Override
            public AdjustItem getSelectedFilter() {
                return filter;
            }

            @Override
            public void selectFilter(AdjustItem adjustItem, int position) {
                filterSetPosition = position;
                filter = adjustItem;
                // A new selection always starts at full intensity, whatever the filter held
                // before.
                filter.setIntensity(100);
                showSeekBarLayout(true);
                stitchView.setFilter(filter, filterSetPosition);
            }

            @Override
            public void onSelectedFilterClicked() {
                showSeekBarLayout(true);
            }

            @Override
            public int getSelectedSetPosition() {
                return filterSetPosition;
            }
        });
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Picks the last set whose start position plus one is at or before the first
                // visible filter. With starts 0, 10, 25 and first visible item 12, the thresholds
                // are 1, 11, 26, so set 1 wins. The loop stops at the first set past that point,
                // which relies on start positions ascending.
                int firstPosition = filterLayoutManager.findFirstVisibleItemPosition();
                int tempSet = 0;
                for (int i = 0; i < filterSetAdapter.getItemCount(); i++) {
                    int previous = filterSets.getSetStartPosition(i) + 1;
                    if (firstPosition >= previous) {
                        tempSet = i;
                    } else {
                        break;
                    }
                }
                // The strip is refreshed and scrolled only when the set actually changes, not on
                // every scroll event.
                if (selectedSetIndex != tempSet) {
                    selectedSetIndex = tempSet;
                    filterSetAdapter.refresh();
                    filterSetLayoutManager.smoothScrollToPosition(filterSetRecycler,
                            new RecyclerView.State(), selectedSetIndex);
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
        // The current photo's filter takes precedence. Without a current photo, StitchView's own
        // filter is used. A null filter falls back to the collection's original filter.
        StitchPhoto currentPhoto = stitchView.getCurrentPhoto();
        if (currentPhoto == null) {
            filter = stitchView.getFilter() == null ? filterSets.getOriginalFilter() : stitchView.getFilter();
            filterSetPosition = stitchView.getFilterSetPosition();
        } else {
            filter = currentPhoto.getFilter() == null ? filterSets.getOriginalFilter() : currentPhoto.getFilter();
            filterSetPosition = currentPhoto.getFilterSetPosition();
        }
        filterAdapter.refresh();
    }

    public void showSeekBarLayout(boolean show) {
        // The bar appears only for a filter other than the original one. INVISIBLE keeps the
        // layout's space reserved while it is hidden.
        if (show && !filter.equals(filterSets.getOriginalFilter())) {
            seekBarLayout.setVisibility(View.VISIBLE);
            seekBar.setProgress(filter.getIntensity());
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
