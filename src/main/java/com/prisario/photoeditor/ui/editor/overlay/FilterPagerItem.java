/*
 * Provides the filter page: a horizontal list of filter sets above a horizontal list of filters
 * from the shared FilterCollection, kept in step with each other. Picking a set scrolls the filter
 * list to that set, and scrolling the filter list highlights the set that holds the first visible
 * filter. Picking a filter resets its intensity, shows the intensity seek bar and applies the
 * filter to the first sticker. The seek bar changes intensity while it is dragged and re-applies
 * the filter on release. refreshData restores the selection from that sticker.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.StickerView;
import com.evlalor.EraserSticker;
import recyclerdecor.SpaceItemDecoration;
import filter.AdjustItem;
import filterdata.FilterCollection;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class FilterPagerItem extends BasePagerItem {
    public PhotoEditorActivity activity;
    public RecyclerView filterRecycler, filterSetRecycler;
    public FilterCollection filterSets;
    public FilterAdapter filterAdapter;
    public FilterSetAdapter filterSetAdapter;

    public LinearLayoutManager linearLayoutManager;
    public CenterLayoutManager centerLayoutManager;
    public StickerView stickerView;


    public FrameLayout seekBarLayout;
    public TextView valueText;
    public FilterSeekBar seekBar;

    public View rootView;

    //当前选中的滤镜set的下标
    public int setIndex;
    // 当前选中的滤镜位置
    public int filterIndex;

    // 当前选中和正在滤镜的参数
    public AdjustItem filterValue;

    public FilterPagerItem(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.rootView = rootView;
        this.stickerView = stickerView;
        this.filterSets = FilterManager.getInstance().getFilterCollection();
        // initView needs filterSets for both adapters and refreshData needs filterAdapter, so the
        // order filterSets, initView, refreshData is required.
        initView();
        refreshData();
    }


    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layoutFilterPager, null);


        // The seek bar views come from rootView, the menu's layout, not from this page's content;
        // child 0 must be the FilterSeekBar and child 1 the value text.
        seekBarLayout = rootView.findViewById(ResourceIdsPrimary.filterSeekBarLayout);
        valueText = (TextView) seekBarLayout.getChildAt(1);


        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step updates the shown number and the selected filter's intensity;
                // the sticker is re-filtered only when the drag ends.
                valueText.setText(String.valueOf(progress));
                filterValue.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies filterValue and filterIndex to the first sticker, once per drag.
                stickerView.setFilter(activity, (EraserSticker) stickerView.getStickers().get(0), filterValue, filterIndex);
            }
        });

        filterSetRecycler = mContentView.findViewById(ResourceIdsPrimary.filterSetRecycler);
        int margin = DensityUtils.dp2px(activity, 8f);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, true, false, margin, margin);
        filterSetRecycler.addItemDecoration(itemDecoration);
        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        filterSetRecycler.setLayoutManager(centerLayoutManager);
        filterSetAdapter = new FilterSetAdapter(activity, filterSets, new FilterSetAdapter.FilterSetCallback() {

            @Override
            public int getSelectedPosition() {
                return setIndex;
            }

            @Override
            public void selectPosition(int pos) {
                setIndex = pos;
                centerLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), setIndex);
                // Jumps the filter list to the set's start position, plus one for every set after
                // the first, at the left edge; for example, a set starting at 10 scrolls to 11,
                // while set 0 scrolls to its own start.
                linearLayoutManager.scrollToPositionWithOffset(filterSets.getSetStartPosition(pos) + (pos > 0 ? 1 : 0), 0);
            }
        });
        filterSetRecycler.setAdapter(filterSetAdapter);

        filterRecycler = mContentView.findViewById(ResourceIdsPrimary.filterRecycler);
        int spaceSize = DensityUtils.dp2px(activity, 2f);
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(spaceSize, true, false, spaceSize, spaceSize);
        filterRecycler.addItemDecoration(spaceDecoration);
        linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(linearLayoutManager);
        filterAdapter = new FilterAdapter(activity, filterSets, new FilterAdapter.FilterCallback() {
            @Override
            public void onSelectedFilterClicked() {
                showSeekBarLayout(true);
            }

            @Override
            public void selectFilter(AdjustItem adjustItem, int pos) {
                filterIndex = pos;
                filterValue = adjustItem;
                // Picking a filter always restarts its intensity at 100 before the bar is shown
                // and the filter applied, so an earlier slider value for that item is discarded.
                filterValue.setIntensity(100);
                showSeekBarLayout(true);
                stickerView.setFilter(activity, (EraserSticker) stickerView.getStickers().get(0), filterValue, filterIndex);
            }

            @Override
            public AdjustItem getSelectedFilter() {
                return filterValue;
            }

            @Override
            public int getSelectedSetPosition() {
                return filterIndex;
            }
        });
        filterRecycler.setAdapter(filterAdapter);


        filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //第一个显示的view的下标
                int topItemPos = linearLayoutManager.findFirstVisibleItemPosition();

                int currSet = 0;
                for (int i = 0; i < filterSetAdapter.getItemCount(); i++) {
                    // Set i counts as reached once the first visible item is at least its start
                    // plus one, the same offset selectPosition scrolls to. Example with starts 0,
                    // 5 and 12 and first visible 7: set 0 (7 ≥ 1) and set 1 (7 ≥ 6) pass, set 2 (7
                    // < 13) stops the loop, so currSet is 1.
                    int lastItemPos = filterSets.getSetStartPosition(i) + 1;
                    if (topItemPos < lastItemPos) {
                        break;
                    } else {
                        currSet = i;
                    }
                }

                // The set list is refreshed and re-centred only when the set changes, so scrolling
                // within one set does no extra work.
                if (setIndex != currSet) {
                    setIndex = currSet;
                    filterSetAdapter.refresh();
                    centerLayoutManager.smoothScrollToPosition(filterSetRecycler, new RecyclerView.State(), setIndex);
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
        EraserSticker eraserSticker = (EraserSticker) stickerView.getStickers().get(0);
        // A sticker with no stored filter falls back to the collection's original filter, keeping
        // filterValue non-null for the seek bar listener and showSeekBarLayout.
        filterValue = eraserSticker.getSecondParams() == null ? filterSets.getOriginalFilter() : eraserSticker.getSecondParams();
        filterIndex = eraserSticker.getSelectedIndex();
        filterAdapter.refresh();
    }


    public void showSeekBarLayout(boolean visible) {
        if (visible) {
            // The original filter never shows the seek bar.
            if (filterValue.equals(filterSets.getOriginalFilter())) {
                seekBarLayout.setVisibility(View.INVISIBLE);
                return;
            }
            seekBarLayout.setVisibility(View.VISIBLE);
            // Syncs the bar to the selected filter's stored intensity.
            seekBar.setProgress((filterValue).getIntensity());
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }

    }

}
