/*
 * Pager page for tone adjustments in the multi-grid editor. A horizontal list of adjust items
 * drives one seek bar that lives in the activity's layout. Choosing an item loads its progress
 * into the seek bar, and dragging writes progress back into that item and the value label. The
 * adjust filter is applied through MultiFitConfigure, followed by a bitmap refresh, only on touch
 * release or reset. selectedIndex links the list, the seek bar callbacks and the reset control.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;

import filter.HueAdjustItem;
import filter.ColorTemperatureAdjustItem;

import filter.AdjustFilter;
import filter.AdjustItem;

import config.MultiFitConfigure;

import app.ui.config.AdjustItemUtil;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.RatioProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 多宫格调节模块
 */
public class MultiFitAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {

    public MultiFitActivity hostActivity;
    public MultiFitConfigure processor;

    /**
     * Built from adjustItems. It is what gets applied on release and on reset.
     */
    public AdjustFilter adjustModel;
    public List adjustItems;
    /**
     * Index into adjustItems of the item the seek bar edits; it starts at 0.
     */
    public int selectedIndex;

    public FrameLayout seekBarLayout;
    public FilterSeekBar seekBar;
    public TextView valueText;

    public RecyclerView adjustRecycler;
    public AdjustAdapter adjustAdapter;
    public CenterLayoutManager adjustLayoutManager;

    public MultiFitAdjustPager(MultiFitActivity activity, MultiFitConfigure processor) {
        super(activity);
        hostActivity = activity;
        this.processor = processor;
        adjustItems = RatioProvider.getAdjustItems(activity);
        adjustModel = new AdjustFilter((ArrayList) adjustItems);
        // initView must run before refreshData, which writes to the seek bar and label that
        // initView looks up.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_multi_fit_adjust, null);

        // seekbar
        seekBarLayout = (FrameLayout) mActivity.findViewById(ResourceIdsPrimary.layout_seek_bar);
        // The seek bar row is read by child position: 0 is the reset control, 1 the seek bar and 2
        // the value label.
        seekBarLayout.getChildAt(0).setOnClickListener(new android.view.View.OnClickListener() {

            // Returns early when the item is already at its default, which skips a needless filter
            // pass. Otherwise the filter is applied and the bitmap refreshed at once, since no
            // touch release follows.
            public void onClick(View v) {
                AdjustItem item = (AdjustItem) adjustItems.get(selectedIndex);
                if (seekBar.getProgress() == AdjustItemUtil.getDefaultProgress(item)) {
                    return;
                }
                seekBar.setProgress(AdjustItemUtil.getDefaultProgress(item));
                processor.applyAdjustFilter(adjustModel);
                hostActivity.refreshBitmap();
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);

        // recycler
        adjustRecycler = (RecyclerView) mContentView.findViewById(ResourceIdsPrimary.rv_adjust);
        adjustRecycler.setHasFixedSize(true);
        adjustLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        adjustRecycler.setLayoutManager(adjustLayoutManager);
        adjustAdapter = new AdjustAdapter(mActivity, new AdjustAdapter.AdjustListener() {

            @Override
            public void onItemChanged(int position, AdjustItem item) {
                // Hue and colour temperature items switch the bar to type 1 with their gradient,
                // and all other items use type 0.
                selectedIndex = position;
                int progress = AdjustItemUtil.getProgress(item);
                boolean isNegative = AdjustItemUtil.isDoubleOri(item);
                seekBar.setDoubleOri(isNegative);
                seekBar.setProgress(progress);
                if (item instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (item instanceof ColorTemperatureAdjustItem) {
                    seekBar.setGradientColor(seekBar
                            .getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // Posted so the scroll runs after the current click has been handled. It reads
                // selectedIndex when it runs.
                adjustRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayoutManager.smoothScrollToPosition(adjustRecycler, new RecyclerView.State(), selectedIndex);
                    }
                });

            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        adjustAdapter.setItems(adjustItems);
        adjustRecycler.setAdapter(adjustAdapter);
    }

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes each progress step into the selected item and refreshes only that cell and the
        // label. Applying the filter waits for onStopTrackingTouch.
        synchronized (this) {
            AdjustItem item = (AdjustItem) adjustItems.get(selectedIndex);
            AdjustItemUtil.setProgress(item, progress);
            adjustAdapter.refresh(selectedIndex, 1);
            boolean isNegative = AdjustItemUtil.isDoubleOri(item);
            valueText.setText(AdjustItemUtil.formatProgress(progress,
                    isNegative));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the whole adjust model once per drag, then redraws the image.
        processor.applyAdjustFilter(adjustModel);
        hostActivity.refreshBitmap();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adjustAdapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        // Syncs the label and seek bar from the selected item's stored progress.
        AdjustItem item = (AdjustItem) this.adjustItems.get(this.selectedIndex);
        int progress = AdjustItemUtil.getProgress(item);
        boolean isNegative = AdjustItemUtil.isDoubleOri(item);
        valueText.setText(AdjustItemUtil.formatProgress(progress, isNegative));
        this.seekBar.setDoubleOri(isNegative);
        seekBar.setProgress(progress);
    }

}
