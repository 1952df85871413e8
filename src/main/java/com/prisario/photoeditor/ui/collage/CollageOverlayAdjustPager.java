/*
 * Drives the adjust page of the collage overlay effect panel, which is a horizontal list of adjust
 * items plus a seek bar that edits the selected item. The seek bar, its reset button and its value
 * label belong to the owning CollageOverlayFilterView's layout, and that panel decides when they
 * are visible. Picking an item loads its progress into the seek bar. Dragging writes the progress
 * back into the item and relabels it. Releasing the drag, or pressing reset, applies the item list
 * to the current sticker. refreshData must run before any item is picked or the seek bar is
 * touched, because it is what fills adjustItems.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.config.AdjustItemUtil;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;

import editor.util.RatioProvider;

import filter.ColorTemperatureAdjustItem;
import filter.HueAdjustItem;

import filter.AdjustFilter;
import filter.AdjustItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 调节功能的页面
 */
public class CollageOverlayAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {
    public CollageActivity activity;
    public RecyclerView adjustList;
    public CenterLayoutManager layoutManager;
    public FilterSeekBar filterSeekBar;
    public AdjustAdapter adapter;
    public TextView progressText;
    public StickerView stickerView;
    /**
     * Filter object handed to the sticker; refreshData sets it together with adjustItems, either
     * building it from fresh items or taking it from the sticker's stored params.
     */
    public AdjustFilter adjustItemList;
    public List adjustItems;
    /**
     * Index into adjustItems of the item the seek bar edits. It starts at 0 and refreshData keeps
     * it, so a newly loaded sticker opens on the same position.
     */
    public int selectedIndex;
    public FrameLayout seekBarLayout;
    public CollageOverlayFilterView filterView;

    public CollageOverlayAdjustPager(CollageActivity activity, StickerView stickerView, CollageOverlayFilterView filterView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        this.filterView = filterView;
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(app.resources2.ResourceIdsSecondary.collageOverlayAdjustPager, null);
        // The seek bar row is looked up in the filter panel's view rather than in mContentView, so
        // it is shared with the owning panel.
        seekBarLayout = filterView.getView().findViewById(app.resources2.ResourceIdsPrimary.adjustSeekBarLayout);
        // The code relies on the child order of this layout: child 0 is the reset button, child 1
        // is the seek bar and child 2 is the value label.
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当进度值不等于默认值时，重置调节值
                AdjustItem adjustItem = (AdjustItem) adjustItems.get(selectedIndex);
                // When the bar already sits at the item's default, a tap does nothing. Otherwise
                // the bar is reset and the filter is applied at once, instead of waiting for a
                // drag to end.
                if (!(filterSeekBar.getProgress() == AdjustItemUtil.getDefaultProgress(adjustItem))) {
                    filterSeekBar.setProgress(AdjustItemUtil.getDefaultProgress(adjustItem));
                    stickerView.setAdjustFilter(activity, stickerView.getCurrentBitmapSticker(), adjustItemList);
                }
            }
        });
        progressText = (TextView) seekBarLayout.getChildAt(2);
        filterSeekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);
        adjustList = mContentView.findViewById(app.resources2.ResourceIdsPrimary.adjustRecyclerView);
        adjustList.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        adjustList.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(activity, new AdjustAdapter.AdjustListener() {
            @Override
            public void onItemChanged(int position, AdjustItem adjustItem) {
                // The selection is stored before setProgress below, so any progress callback
                // writes into this item rather than the previous one.
                selectedIndex = position;
                int progress = AdjustItemUtil.getProgress(adjustItem);
                boolean doubleOri = AdjustItemUtil.isDoubleOri(adjustItem);
                filterSeekBar.setDoubleOri(doubleOri);
                filterSeekBar.setProgress(progress);
                // Hue and colour temperature get a gradient track with type 1, and every other
                // item uses the plain type 0 track.
                if (adjustItem instanceof HueAdjustItem) {
                    filterSeekBar.setGradientColor(filterSeekBar.getHueColors());
                    filterSeekBar.setType(1);
                } else if (adjustItem instanceof ColorTemperatureAdjustItem) {
                    filterSeekBar.setGradientColor(filterSeekBar.getColorTemperatureColors());
                    filterSeekBar.setType(1);
                } else {
                    filterSeekBar.setType(0);
                }

                // Posting delays the centring scroll until the current event has been handled.
                adjustList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(adjustList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        adjustList.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
        synchronized (this) {
            // The new value is written into the selected item, only that row of the list is
            // refreshed, and the label is formatted using the item's doubleOri flag.
            AdjustItem item = (AdjustItem) adjustItems.get(selectedIndex);
            AdjustItemUtil.setProgress(item, progress);
            adapter.refresh(selectedIndex, 1);
            boolean doubleOri = AdjustItemUtil.isDoubleOri(item);
            progressText.setText(AdjustItemUtil.formatProgress(progress, doubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
        // The sticker is refiltered only when the drag ends, not on each progress step.
        stickerView.setAdjustFilter(activity, stickerView.getCurrentBitmapSticker(), adjustItemList);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        EraserSticker sticker = stickerView.getCurrentBitmapSticker();
        // A sticker with no stored params gets a fresh default item list from RatioProvider.
        // Otherwise its saved AdjustFilter and items are reused, so earlier edits show up again.
        if (sticker.getFirstParams() == null) {
            adjustItems = RatioProvider.getAdjustItems(activity);
            adjustItemList = new AdjustFilter((ArrayList) adjustItems);
        } else {
            adjustItemList = (AdjustFilter) sticker.getFirstParams();
            adjustItems = adjustItemList.getAdjustItems();
        }

        adapter.setItems(adjustItems);
        // selectedIndex is not reset here, so it must still be a valid index into the new list.
        AdjustItem item = (AdjustItem) adjustItems.get(selectedIndex);
        int progress = AdjustItemUtil.getProgress(item);
        boolean doubleOri = AdjustItemUtil.isDoubleOri(item);
        filterSeekBar.setDoubleOri(doubleOri);
        filterSeekBar.setProgress(progress);
    }


    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
