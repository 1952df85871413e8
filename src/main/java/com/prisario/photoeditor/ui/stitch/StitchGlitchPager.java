/*
 * Lists the glitch effects in a horizontal strip and keeps the chosen one, glitchFilter, in step
 * with the StitchView through a shared intensity seek bar. The constructor loads the list, wires
 * the views in initView and then picks the starting item in refreshData, which must come after
 * initView because it uses adapter, seekBar and valueText. Picking an item applies it to the
 * stitch view at once. Dragging the bar changes the intensity on the chosen filter object and its
 * shown value at every step, but hands the filter to the stitch view only when the drag ends.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.FilterManager;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import filter.AdjustItem;
import glitch.GlitchFilter;
import recyclerdecor.SpaceItemDecoration;

import java.util.List;

/**
 * Glitch picker for the picked photo of the stitch, or for every photo when none is picked (as
 * GlitchPanel is for the collage). Only the item at position 0 is ever handled without a
 * GlitchFilter cast, so every other item in glitchFilters must be a GlitchFilter.
 */
public class StitchGlitchPager extends BasePagerItem {

    public StitchActivity activity;
    public StitchView stitchView;
    public FrameLayout seekBarLayout;
    public TextView valueText;
    public FilterSeekBar seekBar;
    public RecyclerView glitchList;
    public GlitchAdapter adapter;
    public AdjustItem glitchFilter;

    public List<AdjustItem> glitchFilters;

    public StitchGlitchPager(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        // The list is loaded before initView because the adapter is built on it; refreshData falls
        // back to its item 0, so the list must not be empty.
        glitchFilters = FilterManager.getInstance().getFilterCollection().getGlitchFilters();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.photoeditor_layout_adjust_recycler_view, null);
        // The seek bar group is looked up in the activity's views, not in mContentView; its child
        // 0 must be the FilterSeekBar and child 1 the value TextView.
        seekBarLayout = activity.findViewById(R.id.group_seek_bar);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // When the first item is chosen, moving the bar changes nothing and the shown
                // value stays as it was.
                if (glitchFilter instanceof GlitchFilter) {
                    ((GlitchFilter) glitchFilter).setGlitchIntensity(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The stitch view is updated only when the drag ends, not on every progress step.
                stitchView.setGlitchFilter(glitchFilter);
            }
        });

        int padding = DensityUtils.dp2px(activity, 2);
        glitchList = mContentView.findViewById(R.id.face_filter_list);
        glitchList.addItemDecoration(new SpaceItemDecoration(padding, true, false, padding, padding));
        glitchList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new GlitchAdapter(activity, glitchFilters, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onGlitchSelected(int position, AdjustItem glitch) {
                // Stored before anything else, because the adapter reads the selection back
                // through getSelectedGlitch below to mark the chosen item.
                glitchFilter = glitch;
                // every item except the first one is a glitch effect; start it at its default intensity
                if (position != 0) {
                    ((GlitchFilter) glitchFilter).setGlitchIntensity(((GlitchFilter) glitchFilter).getDefaultGlitchIntensity());
                    seekBar.setProgress(((GlitchFilter) glitchFilter).getDefaultGlitchIntensity());
                    valueText.setText(String.valueOf(((GlitchFilter) glitchFilter).getDefaultGlitchIntensity()));
                }
                // The first item is applied too, with no intensity set; showSeekBarLayout then
                // hides the bar for it, since it is not a GlitchFilter.
                stitchView.setGlitchFilter(glitchFilter);
                showSeekBarLayout(true);
            }

            @Override
            public AdjustItem getSelectedGlitch() {
                return glitchFilter;
            }
        });

        glitchList.setAdapter(adapter);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        adapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
        // The current photo's own filter comes first, then the stitch-wide filter, then the first
        // list item, so glitchFilter is never null after this.
        glitchFilter = stitchPhoto == null ? (stitchView.getGlitchFilter() != null ? stitchView.getGlitchFilter() : glitchFilters.get(0)) : (stitchPhoto.getGlitchFilter() != null ? stitchPhoto.getGlitchFilter() : glitchFilters.get(0));
        // The adapter is refreshed after glitchFilter is set, so it marks the current choice.
        adapter.refresh();
        // For the first item the bar and text keep their last values; they are hidden anyway.
        if (glitchFilter instanceof GlitchFilter) {
            valueText.setText(String.valueOf(((GlitchFilter) glitchFilter).getGlitchIntensity()));
            seekBar.setProgress(((GlitchFilter) glitchFilter).getGlitchIntensity());
        }
    }

    public void showSeekBarLayout(boolean display) {
        // INVISIBLE rather than GONE keeps the group's space, so the layout does not shift when
        // the bar is hidden or shown again.
        seekBarLayout.setVisibility(display && glitchFilter instanceof GlitchFilter ? View.VISIBLE : View.INVISIBLE);
    }


}
