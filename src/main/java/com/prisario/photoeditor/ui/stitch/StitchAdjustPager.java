/*
 * Edits color-adjustment values for the stitch view. It works on the current photo's filter, or on
 * the view-wide filter when no photo is current. refreshData picks or creates the AdjustFilter and
 * its item list. Picking an item in the adapter sets currentIndex and configures a seek bar that
 * belongs to the activity's layout, not this pager's. Dragging writes progress into the selected
 * item live. The filter is pushed to stitchView through setAdjustFilter when tracking stops, or
 * when the reset control changes the value.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.ui.config.AdjustItemUtil;

import editor.util.RatioProvider;

import filter.ColorTemperatureAdjustItem;
import filter.HueAdjustItem;

import filter.AdjustFilter;
import filter.AdjustItem;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class StitchAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {

    public RecyclerView adjustRecycler;
    public AdjustAdapter adjustAdapter;
    public FrameLayout seekBarLayout;
    public FilterSeekBar seekBar;
    public TextView valueText;
    public StitchView stitchView;
    public StitchActivity stitchActivity;
    public AdjustFilter adjustFilter;
    /**
     * The item list owned by adjustFilter. Progress is written into these items, so they share
     * state with the filter pushed to stitchView.
     */
    public List<AdjustItem> adjustFilters;
    public CenterLayoutManager layoutManager;
    /**
     * Index into adjustFilters for the selected item. refreshData does not reset it, so it must
     * stay valid for whichever list it loads.
     */
    public int currentIndex = 0;

    public StitchAdjustPager(StitchActivity stitchActivity, StitchView stitchView) {
        super(stitchActivity);
        this.stitchActivity = stitchActivity;
        this.stitchView = stitchView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = stitchActivity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_stitch_adjust_pager, null);
        // Looked up on the activity, not on mContentView. The code relies on the child order: 0 is
        // the reset control, 1 the seek bar, 2 the value text.
        seekBarLayout = (FrameLayout) stitchActivity.findViewById(ResourceIdsPrimary.seek_bar_layout);
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdjustItem adjustItem = adjustFilters
                        .get(currentIndex);
                // Resets the selected item to its default progress. When the bar is already at the
                // default, nothing is pushed to the stitch view.
                if (seekBar.getProgress() != AdjustItemUtil.getDefaultProgress(adjustItem)) {
                    seekBar.setProgress(AdjustItemUtil.getDefaultProgress(adjustItem));
                    stitchView.setAdjustFilter(adjustFilter);
                }

            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        adjustRecycler = (RecyclerView) mContentView.findViewById(ResourceIdsPrimary.adjust_recycler);
        adjustRecycler.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(stitchActivity,
                LinearLayoutManager.HORIZONTAL, false);
        adjustRecycler.setLayoutManager(layoutManager);
        adjustAdapter = new AdjustAdapter(stitchActivity, new AdjustAdapter.AdjustListener() {
            @Override
            public void onItemChanged(int index, AdjustItem o) {
                currentIndex = index;
                int progress = AdjustItemUtil.getProgress(o);
                // Hue and color temperature get a gradient track and type 1; every other item uses
                // type 0. The double-origin flag is set before the progress.
                boolean doubleProgress = AdjustItemUtil.isDoubleOri(o);
                seekBar.setDoubleOri(doubleProgress);
                seekBar.setProgress(progress);
                if (o instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (o instanceof ColorTemperatureAdjustItem) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // The scroll is posted so it runs after the work already queued on the recycler.
                adjustRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(adjustRecycler, new RecyclerView.State(), currentIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return currentIndex;
            }
        });
        adjustRecycler.setAdapter(adjustAdapter);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        synchronized (this) {
            // Writes the new value into the selected item, refreshes that adapter entry and
            // updates the text, all under the pager's monitor. The stitch view is not updated
            // here.
            AdjustItem adjustItem = adjustFilters.get(currentIndex);
            AdjustItemUtil.setProgress(adjustItem, value);
            adjustAdapter.refresh(currentIndex, 1);
            boolean doubleProgress = AdjustItemUtil.isDoubleOri(adjustItem);
            valueText.setText(AdjustItemUtil.formatProgress(value, doubleProgress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter reaches the stitch view only when the finger lifts, so dragging updates just
        // the bar, text and item.
        stitchView.setAdjustFilter(adjustFilter);
    }


    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adjustAdapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        // With no current photo, the view-wide filter is used. Otherwise the photo's own filter is
        // used. In either case, if none exists, a fresh item list from RatioProvider is wrapped in
        // a new AdjustFilter; the cast requires that list to be an ArrayList.
        StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
        if (stitchPhoto == null) {
            if (stitchView.getAdjustFilter() != null) {
                adjustFilter = stitchView.getAdjustFilter();
                adjustFilters = adjustFilter.getAdjustItems();
            } else {
                adjustFilters = RatioProvider.getAdjustItems(stitchActivity);
                adjustFilter = new AdjustFilter((ArrayList<AdjustItem>) adjustFilters);
            }
        } else {
            if (stitchPhoto.getAdjustFilter() != null) {
                adjustFilter = (AdjustFilter) stitchPhoto.getAdjustFilter();
                adjustFilters = adjustFilter.getAdjustItems();
            } else {
                adjustFilters = RatioProvider.getAdjustItems(stitchActivity);
                adjustFilter = new AdjustFilter((ArrayList<AdjustItem>) adjustFilters);
            }

        }
        adjustAdapter.setItems(adjustFilters);
        // Reuses the previous currentIndex against the new list, then syncs the text and seek bar
        // to that item's stored progress.
        AdjustItem adjustItem = adjustFilters
                .get(currentIndex);
        int progress = AdjustItemUtil.getProgress(adjustItem);
        boolean doubleProgress = AdjustItemUtil.isDoubleOri(adjustItem);
        valueText.setText(AdjustItemUtil.formatProgress(progress, doubleProgress));
        seekBar.setDoubleOri(doubleProgress);
        seekBar.setProgress(progress);
    }
}
