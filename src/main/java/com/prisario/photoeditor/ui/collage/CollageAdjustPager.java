/*
 * Drives the collage's adjust controls: a horizontal list of adjust items and a seek bar that sits
 * in the activity's layout, not in this pager's view. refreshData picks the AdjustFilter to edit:
 * the current photo's when one is selected, otherwise the collage view's. When the chosen source
 * has none, it builds a new filter from RatioProvider items. Dragging writes progress into the
 * selected item at once, but the filter is handed to the collage view only when the drag ends or
 * the reset control is used.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;

import filter.HueAdjustItem;
import filter.ColorTemperatureAdjustItem;

import filter.AdjustFilter;
import filter.AdjustItem;

import app.ui.config.AdjustItemUtil;

import editor.util.RatioProvider;

import java.util.ArrayList;
import java.util.List;

public class CollageAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {

    private CollageActivity activity;

    private CollageView collageView;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private List<AdjustItem> filterItems;
    /**
     * Position in filterItems of the item the seek bar edits; it is shared by the list, the seek
     * bar and refreshData, and it is kept when refreshData swaps the list.
     */
    private int selectedIndex;
    private RecyclerView recyclerView;
    private AdjustAdapter adapter;
    private FrameLayout filterContainer;
    private CenterLayoutManager layoutManager;
    private AdjustFilter adjustFilter;

    public CollageAdjustPager(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initView();
        refreshData();
    }


    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.collage_adjust_pager, null);
        // The container's children are used by index: 0 is the reset control, 1 the seek bar and 2
        // the value label.
        filterContainer = mActivity.findViewById(R.id.seekbar_layout);
        filterContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjustItem c = filterItems.get(selectedIndex);
                // Reset acts only when progress differs from the item's default, and it applies
                // the filter itself because no stop-tracking event follows.
                if (seekBar.getProgress() != AdjustItemUtil.getDefaultProgress(c)) {
                    seekBar.setProgress(AdjustItemUtil.getDefaultProgress(c));
                    collageView.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) filterContainer.getChildAt(2);
        seekBar = (FilterSeekBar) filterContainer.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);


        recyclerView = mContentView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(mActivity, new AdjustAdapter.AdjustListener() {
            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }

            @Override
            public void onItemChanged(int position, AdjustItem item) {
                // Choosing an item sets the seek bar up for it: a double-origin range when the
                // item needs one, and the item's stored progress.
                selectedIndex = position;

                int progress = AdjustItemUtil.getProgress(item);
                boolean isDoubleOri = AdjustItemUtil.isDoubleOri(item);
                seekBar.setDoubleOri(isDoubleOri);
                seekBar.setProgress(progress);

                // type 1 draws a gradient track, type 0 a plain one
                if (item instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (item instanceof ColorTemperatureAdjustItem) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }

                // The scroll is posted so it runs after the current selection change has been
                // handled.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekBar, int progress, boolean arg2) {
        // Progress is stored in the item at once and only that row of the list is refreshed; the
        // collage gets the filter in onStopTrackingTouch.
        synchronized (CollageAdjustPager.this) {

            AdjustItem c = filterItems.get(selectedIndex);
            AdjustItemUtil.setProgress(c, progress);
            adapter.refresh(selectedIndex, 1);

            boolean isDoubleOri = AdjustItemUtil.isDoubleOri(c);
            valueText.setText(AdjustItemUtil.formatProgress(progress, isDoubleOri));

        }
    }

    @Override
    public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar arg0) {
        // The filter is applied once, when the drag ends, rather than on every progress change.
        collageView.setAdjustFilter(adjustFilter);
    }



    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adapter.notifyThemeChanged();
    }

    public void showSeekBarLayout(boolean show) {
        filterContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshData() {
        // A selected photo's filter takes priority over the collage-wide filter.
        CollagePhoto collagePhoto = collageView.getCurrentPhoto();
        if (collagePhoto == null) {
            if (collageView.getAdjustFilter() != null) {
                adjustFilter = collageView.getAdjustFilter();
                filterItems = adjustFilter.getAdjustItems();
            } else {
                filterItems = RatioProvider.getAdjustItems(mActivity);
                // The cast needs RatioProvider to return an ArrayList; the same list object then
                // goes both to the new filter and to the adapter.
                adjustFilter = new AdjustFilter((ArrayList<AdjustItem>) filterItems);
            }
        } else {
            if (collagePhoto.getAdjustFilter() != null) {
                adjustFilter = (AdjustFilter) collagePhoto.getAdjustFilter();
                filterItems = adjustFilter.getAdjustItems();
            } else {
                filterItems = RatioProvider.getAdjustItems(mActivity);
                adjustFilter = new AdjustFilter((ArrayList<AdjustItem>) filterItems);
            }
        }
        adapter.setItems(filterItems);

        // The seek bar and label are synced to the selected item of the new list; get throws if
        // the list has no more than selectedIndex items.
        AdjustItem c = filterItems.get(selectedIndex);
        int progress = AdjustItemUtil.getProgress(c);
        boolean isDoubleOri = AdjustItemUtil.isDoubleOri(c);
        valueText.setText(AdjustItemUtil.formatProgress(progress, isDoubleOri));
        seekBar.setDoubleOri(isDoubleOri);
        seekBar.setProgress(progress);
    }

}
