/*
 * Builds a filter page with two linked horizontal lists, filter sets above and the flat filter
 * list below, plus an intensity slider that lives in the activity's layout rather than in this
 * page's inflated content. Picking a filter stores it with its set position, resets its intensity
 * to 100, shows the slider and hands both to the sticker view. Dragging the slider changes the
 * intensity on the filter object, and the sticker view gets the filter again only when the touch
 * ends. Tapping a set scrolls the filter list to that set, and scrolling the filter list moves the
 * set highlight back in step. refreshData reloads the current filter from the selected sticker's
 * owner or from the sticker view, falling back to the collection's original filter.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.FreestyleSticker;
import com.evlalor.StickerSource;
import com.evlalor.StickerView;

import filter.AdjustItem;

import sticker.StickerItem;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import recyclerdecor.SpaceItemDecoration;

import filterdata.FilterCollection;

public class FilterMenu2 extends BasePagerItem {

    public RecyclerView filterSetRecycler;
    public FilterSetAdapter filterSetAdapter;

    public RecyclerView filterRecycler;
    public FilterAdapter filterAdapter;

    public FrameLayout seekBarLayout;
    public FilterSeekBar seekBar;
    public TextView valueText;

    public FreestyleActivity activity;
    public StickerView stickerView;

    public LinearLayoutManager filterLayoutManager;
    public CenterLayoutManager centerLayoutManager;

    public FilterCollection filterLibrary;
    public AdjustItem currentFilter;

    /**
     * Index of the highlighted entry in the set list; written by a set tap and by the scroll
     * listener, read back by the set adapter.
     */
    public int selectedSetIndex;
    /**
     * Set position of the current filter; passed to the sticker view along with the filter,
     * reported to the filter adapter, and loaded from the sticker in refreshData.
     */
    public int filterSetPosition;

    public FilterMenu2(FreestyleActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        // Taken before initView because both adapters are built from this collection.
        this.filterLibrary = FilterManager.getInstance().getFilterCollection();
        // initView must come first, because refreshData calls filterAdapter.refresh and would hit
        // a null adapter otherwise.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_freestyle_filter_menu, null);
        // Found in the activity, not in mContentView, so the slider belongs to the activity
        // layout. Its children are read by index, the seek bar at 0 and the value label at 1, and
        // reordering them breaks the casts below.
        seekBarLayout = mActivity.findViewById(ResourceIdsPrimary.filter_seekbar_layout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Only the filter object changes while dragging; the sticker view is handed the
                // filter in onStopTrackingTouch.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stickerView.setFilter(currentFilter, filterSetPosition);
            }
        });

        filterSetRecycler = mContentView.findViewById(ResourceIdsPrimary.filter_set_recycler);
        int space = DensityUtils.dp2px(mActivity, 8);
        SpaceItemDecoration filterSetDecoration = new SpaceItemDecoration(0, true, false, space, space);
        filterSetRecycler.addItemDecoration(filterSetDecoration);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterSetRecycler.setLayoutManager(centerLayoutManager);
        filterSetAdapter = new FilterSetAdapter(mActivity, filterLibrary, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return selectedSetIndex;
            }

            @Override
            public void selectPosition(int index) {
                selectedSetIndex = index;
                // A fresh RecyclerView.State is created only to satisfy the smooth-scroll
                // signature.
                centerLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), selectedSetIndex);
                // Sets after the first are targeted one past their start position, the same +1
                // threshold the scroll listener uses. For example, a set starting at 12 scrolls
                // the filter list to 13, while set 0 scrolls to its own start.
                filterLayoutManager.scrollToPositionWithOffset(filterLibrary.getSetStartPosition(index) + (index > 0 ? 1 : 0), 0);
            }
        });
        filterSetRecycler.setAdapter(filterSetAdapter);

        filterRecycler = mContentView.findViewById(ResourceIdsPrimary.filter_recycler);
        int space2 = DensityUtils.dp2px(mActivity, 2);
        SpaceItemDecoration filterDecoration = new SpaceItemDecoration(space2, true, false, space2, space2);
        filterRecycler.addItemDecoration(filterDecoration);
        filterLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(mActivity, filterLibrary, new FilterAdapter.FilterCallback() {
            @Override
            public AdjustItem getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public void selectFilter(AdjustItem filter, int setPosition) {
                filterSetPosition = setPosition;
                currentFilter = filter;
                // A freshly selected filter always starts at full intensity, whatever was stored
                // on it before.
                currentFilter.setIntensity(100);
                // showSeekBarLayout keeps the slider hidden when the chosen filter is the original
                // filter.
                showSeekBarLayout(true);
                stickerView.setFilter(currentFilter, filterSetPosition);
            }

            @Override
            public int getSelectedSetPosition() {
                return filterSetPosition;
            }

            @Override
            public void onSelectedFilterClicked() {
                showSeekBarLayout(true);
            }
        });
        filterRecycler.setAdapter(filterAdapter);

        // keep the selected filter set in line with the first visible filter
        filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Walks the sets in order and keeps the last one whose start+1 is not past the
                // first visible item. With starts 0, 10 and 25 and first visible 11: set 0 passes
                // (1), set 1 passes (11), set 2 stops (26), so the index is 1. A first visible
                // position of 0 or -1 stops at set 0.
                int current = filterLayoutManager.findFirstVisibleItemPosition();
                int index = 0;
                for (int i = 0; i < filterSetAdapter.getItemCount(); i++) {
                    if (current < (filterLibrary.getSetStartPosition(i) + 1)) {
                        break;
                    }
                    index = i;
                }
                // The set list is redrawn and recentred only when the set actually changes, not on
                // every scroll callback.
                if (selectedSetIndex != index) {
                    selectedSetIndex = index;
                    filterSetAdapter.refresh();
                    centerLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), selectedSetIndex);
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
        // Only a FreestyleSticker has an owner. For any other sticker, or none, the filter comes
        // from the sticker view itself.
        StickerItem stickerItem = stickerView.getCurrentSticker();
        StickerSource stickerSource = null;
        if (stickerItem instanceof FreestyleSticker) {
            stickerSource = ((FreestyleSticker) stickerItem).getOwner();
        }
        int setPosition;
        if (stickerSource == null) {
            currentFilter = stickerView.getFilter() == null ? filterLibrary.getOriginalFilter() : stickerView.getFilter();
            setPosition = stickerView.getFilterSetPosition();
        } else {
            currentFilter = stickerSource.getSecondParams() == null ? filterLibrary.getOriginalFilter() : stickerSource.getSecondParams();
            setPosition = stickerSource.getSelectedIndex();
        }
        // Both branches leave currentFilter non-null, which the slider listener and
        // showSeekBarLayout rely on.
        filterSetPosition = setPosition;
        filterAdapter.refresh();
    }

    public void showSeekBarLayout(boolean show) {
        // The original filter never shows the slider, compared with equals. Passing false hides it
        // for any filter.
        if (!show || currentFilter.equals(filterLibrary.getOriginalFilter())) {
            seekBarLayout.setVisibility(View.GONE);
        } else {
            seekBarLayout.setVisibility(View.VISIBLE);
            // The slider is set to the stored intensity each time it is shown, so it matches the
            // current filter.
            seekBar.setProgress(currentFilter.getIntensity());
        }
    }
}
