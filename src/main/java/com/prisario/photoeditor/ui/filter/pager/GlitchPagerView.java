/*
 * Builds the glitch-picking page: a horizontal strip of the collection's glitch items and an
 * intensity bar that lives in the GpuFilterFragment's root view. Selecting an item stores it as
 * currentFilter and passes it to the fragment through replaceGlitchFilter. Index 0 hides the bar,
 * and any other index shows it and loads the item's glitch intensity into it. Bar changes are
 * written back to the selected GlitchFilter and followed by a fragment refresh, so the bar always
 * edits whichever item was picked last.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import filter.AdjustItem;

import glitch.GlitchFilter;

import recyclerdecor.SpaceItemDecoration;

// 选择故障
public class GlitchPagerView extends BasePagerItem {
    private GpuFilterFragment fragment;
    /**
     * Raw list from the shared FilterCollection, whose items are cast to AdjustItem or
     * GlitchFilter where they are used.
     */
    private List glitchItems;
    private RecyclerView glitchRecycler;
    private GlitchAdapter glitchAdapter;
    private AdjustItem currentFilter;
    private FrameLayout seekBarLayout;
    private FilterSeekBar seekBar;
    private TextView valueText;

    public GlitchPagerView(BaseActivity activity, GpuFilterFragment fragment) {
        super(activity);
        this.fragment = fragment;
        glitchItems = FilterManager.getInstance().getFilterCollection().getGlitchFilters();
        // Starts on item 0, the same slot that hides the bar when it is picked.
        currentFilter = (AdjustItem) glitchItems.get(0);
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.glitchPagerLayout, null);
        glitchRecycler = mContentView.findViewById(ResourceIdsPrimary.glitchRecyclerView);
        int px = DensityUtils.dp2px(mActivity, 2);
        glitchRecycler.addItemDecoration(new SpaceItemDecoration(px, true, false, px, px));
        glitchRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, glitchItems, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onGlitchSelected(int index, AdjustItem item) {
                currentFilter = item;
                // Index 0 hides the bar; any other index shows it, provided the item is a
                // GlitchFilter.
                if (index == 0) {
                    showSeekBarLayout(false);
                } else {
                    showSeekBarLayout(true);
                    ((GlitchFilter) currentFilter).setGlitchIntensity(((GlitchFilter) currentFilter).getGlitchIntensity());
                    // Bar and label are filled from the item's stored intensity, so going back to
                    // a glitch restores its last value.
                    seekBar.setProgress(((GlitchFilter) currentFilter).getGlitchIntensity());
                    valueText.setText(String.valueOf(((GlitchFilter) currentFilter).getGlitchIntensity()));
                }
                fragment.replaceGlitchFilter(currentFilter);
            }

            @Override
            public AdjustItem getSelectedGlitch() {
                return currentFilter;
            }

        });
        glitchRecycler.setAdapter(glitchAdapter);

        // Children are taken by position: child 0 must stay the seek bar and child 1 the value
        // label.
        seekBarLayout = fragment.getRootView().findViewById(ResourceIdsPrimary.glitchSeekBarLayout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar changes are dropped unless the selection is a GlitchFilter, so no other item
                // is ever cast or refreshed here.
                if (currentFilter instanceof GlitchFilter) {
                    ((GlitchFilter) currentFilter).setGlitchIntensity(progress);
                    valueText.setText(String.valueOf(progress));
                    fragment.refreshFilter();
                }
            }
        });
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        glitchAdapter.notifyThemeChanged();
    }

    public void showSeekBarLayout(boolean visible) {
        // The bar shows only when it is requested and the selection is a GlitchFilter. INVISIBLE
        // keeps the bar's space in the layout.
        if (visible && currentFilter instanceof GlitchFilter) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
