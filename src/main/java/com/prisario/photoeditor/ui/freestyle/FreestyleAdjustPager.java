/*
 * Pager page of color adjustments (hue, color temperature and the rest) applied through the
 * sticker view. refreshData picks the AdjustFilter to edit. For a selected freestyle sticker, that
 * is its source's first params; otherwise it is the sticker view's own filter. In either case, if
 * none is set, it is a new filter over RatioProvider's default items. Picking an item in the
 * horizontal list loads its progress into the shared seek bar. Dragging writes progress straight
 * into the item, and the filter goes to the sticker view when a drag ends or when the reset
 * control restores a value.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.evlalor.FreestyleSticker;
import com.evlalor.StickerSource;
import com.evlalor.StickerView;

import sticker.StickerItem;

import app.ui.config.AdjustItemUtil;

import editor.util.RatioProvider;

import filter.ColorTemperatureAdjustItem;
import filter.HueAdjustItem;

import filter.AdjustFilter;
import filter.AdjustItem;

import res.LayoutIds;
import res.ViewIds;

import java.util.List;

public class FreestyleAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {

    public FrameLayout seekBarContainer;
    public TextView valueText;
    public RecyclerView adjustList;

    public AdjustAdapter adapter;

    public List<AdjustItem> filters;
    public FilterSeekBar seekBar;
    /**
     * Index into filters of the item the seek bar edits; refreshData keeps it rather than
     * resetting it.
     */
    public int selectedIndex;
    public FreestyleActivity activity;
    public CenterLayoutManager layoutManager;
    public AdjustFilter adjustFilter;
    public StickerView stickerView;

    public FreestyleAdjustPager(FreestyleActivity mActivity, StickerView stickerView) {
        super(mActivity);
        this.activity = mActivity;
        this.stickerView = stickerView;
        // refreshData uses the views initView sets up, so this order is needed.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(LayoutIds.freestyle_adjust_pager, null);
        // The seek bar row comes from the activity layout, not this page's content view, and its
        // children are found by position: 0 reset control, 1 seek bar, 2 value text.
        seekBarContainer = mActivity.findViewById(ViewIds.seek_bar_layout);
        seekBarContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdjustItem item = filters.get(selectedIndex);
                // Resets only when the progress differs from the item's default, then applies the
                // filter at once because this path has no drag-end callback.
                if (seekBar.getProgress() != AdjustItemUtil.getDefaultProgress(item)) {
                    seekBar.setProgress(AdjustItemUtil.getDefaultProgress(item));
                    stickerView.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) seekBarContainer.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarContainer.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        adjustList = mContentView.findViewById(ViewIds.adjust_list);
        adjustList.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        adjustList.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(mActivity, new AdjustAdapter.AdjustListener() {

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }

            @Override
            public void onItemChanged(int position, AdjustItem item) {
                selectedIndex = position;
                int progress = AdjustItemUtil.getProgress(item);
                // The item's double-origin flag sets the bar's mode here and the value formatting
                // in onProgressChanged.
                boolean isDoubleOri = AdjustItemUtil.isDoubleOri(item);
                seekBar.setDoubleOri(isDoubleOri);
                seekBar.setProgress(progress);
                // Hue and color temperature get a gradient track and type 1; every other item uses
                // type 0.
                if (item instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (item instanceof ColorTemperatureAdjustItem) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // Posted so the scroll runs on a later pass of the message loop, after the current
                // callback.
                adjustList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(adjustList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }
        });
        adjustList.setAdapter(adapter);
    }

    public void showSeekBarLayout(boolean isShow) {
        seekBarContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on each progress change and updates only the item, its list cell and the value
        // text. The sticker view receives the filter in onStopTrackingTouch.
        synchronized (this) {
            AdjustItem item = filters.get(selectedIndex);
            AdjustItemUtil.setProgress(item, progress);
            // Refreshes just the selected cell.
            adapter.refresh(selectedIndex, 1);
            boolean doubleOri = AdjustItemUtil.isDoubleOri(item);
            valueText.setText(AdjustItemUtil.formatProgress(progress, doubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the filter once per drag, when the finger lifts.
        stickerView.setAdjustFilter(adjustFilter);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        StickerSource stickerSource = null;
        StickerItem mCurrentSticker = stickerView.getCurrentSticker();
        // Only a FreestyleSticker supplies an owner source that can carry its own filter.
        if (mCurrentSticker instanceof FreestyleSticker) {
            stickerSource = ((FreestyleSticker) mCurrentSticker).getOwner();
        }
        if (stickerSource == null) {
            if (stickerView.getAdjustFilter() != null) {
                adjustFilter = stickerView.getAdjustFilter();
                filters = adjustFilter.getAdjustItems();
            } else {
                filters = RatioProvider.getAdjustItems(mActivity);
                adjustFilter = new AdjustFilter(filters);
            }
        } else {
            if (stickerSource.getFirstParams() != null) {
                // The first params are cast to AdjustFilter, so for this page they must hold one.
                adjustFilter = (AdjustFilter) stickerSource.getFirstParams();
                filters = adjustFilter.getAdjustItems();
            } else {
                filters = RatioProvider.getAdjustItems(mActivity);
                adjustFilter = new AdjustFilter(filters);
            }
        }
        adapter.setItems(filters);

        // Syncs the label and seek bar to the item at the kept selectedIndex in the new list.
        AdjustItem item = filters.get(selectedIndex);
        int progress = AdjustItemUtil.getProgress(item);
        boolean isDoubleOri = AdjustItemUtil.isDoubleOri(item);
        valueText.setText(AdjustItemUtil.formatProgress(progress, isDoubleOri));
        seekBar.setDoubleOri(isDoubleOri);
        seekBar.setProgress(progress);
    }
}
