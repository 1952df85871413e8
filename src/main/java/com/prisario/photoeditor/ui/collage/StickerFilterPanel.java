/*
 * Applies a colour filter to the selected bitmap sticker and tunes its intensity, using two linked
 * horizontal lists: filter sets above and a flat filter list below. The seek bar lives in the
 * CollageOverlayFilterView's layout rather than in this page. currentFilter and filterSetPosition
 * hold the choice, and every commit passes both to sticker.setFilter. filterPosition is the
 * highlighted set: tapping a set scrolls the filter list to it, and scrolling the filter list
 * moves the highlight to match. refreshData reads the choice back from the selected sticker.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;

import filter.AdjustItem;
import recyclerdecor.SpaceItemDecoration;
import filterdata.FilterCollection;

public class StickerFilterPanel extends BasePagerItem {

    public CollageActivity activity;
    public StickerView sticker;
    public RecyclerView filterList;
    public RecyclerView filterSetList;
    public TextView valueText;
    public FrameLayout seekBarLayout;
    public FilterSeekBar seekBar;
    public FilterAdapter filterAdapter;
    public FilterSetAdapter filterSetAdapter;
    public AdjustItem currentFilter;
    public CollageOverlayFilterView overlayFilterView;
    /**
     * One shared collection supplies both lists and maps each set to the flat index where it
     * starts.
     */
    public FilterCollection filterSetGroup;
    /**
     * filterSetPosition holds the index passed in with a chosen filter and is handed to
     * sticker.setFilter; filterPosition holds the set index the set adapter highlights.
     */
    public int filterSetPosition, filterPosition;
    public LinearLayoutManager filterLayoutManager;
    public CenterLayoutManager filterSetLayoutManager;

    public StickerFilterPanel(CollageActivity activity, StickerView sticker, CollageOverlayFilterView overlayFilterView) {
        super(activity);
        this.activity = activity;
        this.sticker = sticker;
        this.overlayFilterView = overlayFilterView;
        filterSetGroup = FilterManager.getInstance().getFilterCollection();
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.photoeditor_panel_filter_list, null);
        // The bar container is looked up in the overlay view's layout, so that view must already
        // exist when this page is built.
        seekBarLayout = overlayFilterView.getView().findViewById(R.id.fl_seek_bar_container);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                if (fromUser) {
                    // Only user drags change the filter's intensity; the sticker is updated once,
                    // on release.
                    currentFilter.setIntensity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The sticker selected at release time receives the filter, so the sticker can
                // change between picking and releasing.
                sticker.setFilter(activity, sticker.getCurrentBitmapSticker(), currentFilter, filterSetPosition);
            }
        });

        filterSetList = mContentView.findViewById(R.id.fl_filter_classify_list);
        int padding = DensityUtils.dp2px(activity, 8);
        filterSetList.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        filterSetLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        filterSetList.setLayoutManager(filterSetLayoutManager);
        filterSetAdapter = new FilterSetAdapter(activity, filterSetGroup, new FilterSetAdapter.FilterSetCallback() {
            @Override
            public int getSelectedPosition() {
                return filterPosition;
            }

            @Override
            public void selectPosition(int position) {
                filterPosition = position;
                filterSetLayoutManager.smoothScrollToPosition(filterSetList, new RecyclerView.State(), filterPosition);
                // If set 2 starts at flat index 10, the list jumps to index 11 at offset 0; set 0
                // scrolls to its start unchanged.
                filterLayoutManager.scrollToPositionWithOffset(filterSetGroup.getSetStartPosition(position) + (position > 0 ? 1 : 0), 0);
            }
        });
        filterSetList.setAdapter(filterSetAdapter);

        filterList = mContentView.findViewById(R.id.fl_filter_list);
        padding = DensityUtils.dp2px(activity, 2);
        filterList.addItemDecoration(new SpaceItemDecoration(padding, true, false, padding, padding));
        filterLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(activity, filterSetGroup, new FilterAdapter.FilterCallback() {
            @Override
            public AdjustItem getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public void selectFilter(AdjustItem filter, int position) {
                filterSetPosition = position;
                currentFilter = filter;
                // Every new pick starts at intensity 100 before the bar is shown and the sticker
                // updated.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                sticker.setFilter(activity, sticker.getCurrentBitmapSticker(), currentFilter, filterSetPosition);
            }

            @Override
            public void onSelectedFilterClicked() {
                // Tapping the filter already chosen only brings the bar back, without reapplying.
                showSeekBarLayout(true);
            }

            @Override
            public int getSelectedSetPosition() {
                return filterSetPosition;
            }
        });
        filterList.setAdapter(filterAdapter);
        filterList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // select the filter set that contains the first visible filter
                int firstVisibleItem = filterLayoutManager.findFirstVisibleItemPosition();
                int setPosition = 0;
                // Sets are scanned in order, and the last one whose start + 1 is at or before the
                // first visible item wins; the loop stops at the first set beyond it. With starts
                // 0, 10 and 20 and first visible item 15, set 1 is chosen because 15 >= 11 but 15
                // < 21.
                for (int i = 0; i < filterSetAdapter.getItemCount(); i++) {
                    if (firstVisibleItem >= filterSetGroup.getSetStartPosition(i) + 1) {
                        setPosition = i;
                    } else {
                        break;
                    }
                }
                // Refresh and scroll happen only when the set changes, not on every scroll step.
                if (filterPosition != setPosition) {
                    filterPosition = setPosition;
                    filterSetAdapter.refresh();
                    filterSetLayoutManager.smoothScrollToPosition(filterSetList, new RecyclerView.State(), filterPosition);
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
        EraserSticker eraserSticker = sticker.getCurrentBitmapSticker();
        // A sticker with no stored second params shows the original filter; its selected index
        // restores filterSetPosition.
        currentFilter = eraserSticker.getSecondParams() == null ? filterSetGroup.getOriginalFilter() : eraserSticker.getSecondParams();
        filterSetPosition = eraserSticker.getSelectedIndex();
        filterAdapter.refresh();
    }

    public void showSeekBarLayout(boolean display) {
        // The original filter never shows a bar; any other filter shows it with the bar set to
        // that filter's stored intensity.
        if (!display || currentFilter.equals(filterSetGroup.getOriginalFilter())) {
            seekBarLayout.setVisibility(View.INVISIBLE);
        } else {
            seekBarLayout.setVisibility(View.VISIBLE);
            seekBar.setProgress(currentFilter.getIntensity());
        }
    }

}
