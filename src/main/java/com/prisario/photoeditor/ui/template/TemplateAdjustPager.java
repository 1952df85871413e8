/*
 * Builds a panel for adjusting the template's photos: a list of adjust items plus a seek bar,
 * value label and reset view that are found in the activity's layout, not in this pager's own
 * content view. Picking a list item stores its index and loads that item's progress into the seek
 * bar. Dragging the bar writes the progress back into the item and updates its list cell and the
 * label. Releasing the bar, or resetting, passes adjustFilter to the template view. The
 * constructor must call initView before refreshData, because refreshData needs the adapter, label
 * and seek bar.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.ui.config.AdjustItemUtil;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import editor.util.RatioProvider;

import filter.HueAdjustItem;
import filter.ColorTemperatureAdjustItem;

import filter.AdjustFilter;
import filter.AdjustItem;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {
    public TemplateActivity templateActivity;
    public FrameLayout adjustLayout;
    public TextView valueText;
    public FilterSeekBar seekBar;
    public RecyclerView recyclerView;
    public AdjustAdapter adapter;
    public CenterLayoutManager layoutManager;
    public List adjustList;
    public int selectedIndex;
    public TemplateViewGroup templateView;
    public AdjustFilter adjustFilter;

    public TemplateAdjustPager(TemplateActivity templateActivity, TemplateViewGroup templateView) {
        super(templateActivity);
        this.templateActivity = templateActivity;
        this.templateView = templateView;
        initView();
        refreshData();
    }

    private void initView() {
        // Inflated with no parent. The seek bar controls below are looked up on the activity, so
        // they belong to its layout rather than to mContentView.
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_template_adjust, null);
        adjustLayout = mActivity.findViewById(ResourceIdsPrimary.seek_bar_layout);
        adjustLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset the selected item to its default value
                AdjustItem adjustItem = (AdjustItem) adjustList.get(selectedIndex);
                // The filter is only re-applied when the progress actually moves off the item's
                // default, so a reset that changes nothing causes no redraw.
                if (seekBar.getProgress() != AdjustItemUtil.getDefaultProgress(adjustItem)) {
                    seekBar.setProgress(AdjustItemUtil.getDefaultProgress(adjustItem));
                    templateView.setAdjustFilter(adjustFilter);
                }
            }
        });

        valueText = (TextView) adjustLayout.getChildAt(2);
        seekBar = (FilterSeekBar) adjustLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        recyclerView = (RecyclerView) mContentView.findViewById(ResourceIdsPrimary.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(mActivity, 0, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(mActivity, new AdjustAdapter.AdjustListener() {
            @Override
            public void onItemChanged(int position, AdjustItem adjustItem) {
                // This index is shared with the seek bar callbacks and with getSelectedPosition,
                // so it must be set before the bar's progress changes.
                selectedIndex = position;
                int progress = AdjustItemUtil.getProgress(adjustItem);
                boolean doubleOri = AdjustItemUtil.isDoubleOri(adjustItem);
                seekBar.setDoubleOri(doubleOri);
                seekBar.setProgress(progress);
                // Hue and color temperature items get a colored gradient track with type 1. Every
                // other item uses the plain type 0.
                if (adjustItem instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (!(adjustItem instanceof ColorTemperatureAdjustItem)) {
                    seekBar.setType(0);
                } else {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                }
                // The scroll is posted so that it runs after the current event has been handled.
                // It reads selectedIndex only when it runs.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Locks on the pager while reading and writing the selected item and updating its cell and
        // label.
        synchronized (this) {
            AdjustItem adjustItem = (AdjustItem) adjustList.get(selectedIndex);
            AdjustItemUtil.setProgress(adjustItem, progress);
            // Refreshes just the one cell at selectedIndex so that it shows the new value.
            adapter.refresh(selectedIndex, 1);
            boolean doubleOri = AdjustItemUtil.isDoubleOri(adjustItem);
            valueText.setText(AdjustItemUtil.formatProgress(progress, doubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter goes to the template view only when the drag ends, so the preview is redrawn
        // once per drag rather than on every progress change.
        templateView.setAdjustFilter(adjustFilter);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        TemplatePhoto templatePhoto = templateView.getCurrentPhoto();

            // The filter comes from the selected photo if it has one. With no photo selected, the
            // template view's filter is used. If neither has a filter, a new one is built from
            // RatioProvider's items.
            if (templatePhoto == null) {
                //没有选中任何一张图片
                if (templateView.getAdjustFilter() != null) {
                    adjustFilter = templateView.getAdjustFilter();
                    adjustList = adjustFilter.getAdjustItems();
                } else {
                    adjustList = RatioProvider.getAdjustItems(mActivity);
                    adjustFilter = new AdjustFilter((ArrayList<AdjustItem>) adjustList);
                }
            } else {
                if (templatePhoto.getAdjustFilter() != null) {
                    adjustFilter = (AdjustFilter) templatePhoto.getAdjustFilter();
                    adjustList = adjustFilter.getAdjustItems();
                } else {

                    adjustList = RatioProvider.getAdjustItems(mActivity);
                    adjustFilter = new AdjustFilter((ArrayList<AdjustItem>) adjustList);
                }
            }

        adapter.setItems(adjustList);

        // selectedIndex is kept from the earlier selection, so the new list must have an item at
        // that index. The label and seek bar are then synced to that item.
        AdjustItem adjustItem = (AdjustItem) adjustList.get(selectedIndex);
        int progress = AdjustItemUtil.getProgress(adjustItem);
        boolean doubleOri = AdjustItemUtil.isDoubleOri(adjustItem);
        valueText.setText(AdjustItemUtil.formatProgress(progress, doubleOri));
        seekBar.setDoubleOri(doubleOri);
        seekBar.setProgress(progress);
    }

    public void showSeekBarLayout(boolean needAnim) {
        // needAnim only decides the visibility, VISIBLE for true and GONE for false. No animation
        // runs here.
        adjustLayout.setVisibility(needAnim ? View.VISIBLE : View.GONE);
    }

}
