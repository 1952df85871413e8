/*
 * Glitch effect page with a horizontal list of glitch filters from the shared filter collection
 * and a level slider that sits in the activity's layout. Item 0 is the fallback when nothing is
 * stored, and choosing it skips the default-level reset. Choosing any other item resets it to its
 * default level, syncs the slider and label, and hands it to the sticker view. Dragging changes
 * the level on the filter object, and the sticker view gets it again when the touch ends. The
 * slider shows only while the current item is a GlitchFilter. refreshData reloads the selection
 * from the sticker owner's third params or from the sticker view.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.FreestyleSticker;
import com.evlalor.StickerSource;
import com.evlalor.StickerView;

import filter.AdjustItem;

import java.util.List;

import glitch.GlitchFilter;

import sticker.StickerItem;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import recyclerdecor.SpaceItemDecoration;

public class GlitchMenu extends BasePagerItem {

    public FreestyleActivity activity;
    public RecyclerView glitchRecycler;
    public GlitchAdapter glitchAdapter;
    public StickerView stickerView;

    public FrameLayout seekBarLayout;
    public FilterSeekBar seekBar;
    public TextView valueText;

    /**
     * A raw list whose entries are cast to AdjustItem where they are read.
     */
    public List glitchFilters;
    public AdjustItem currentFilter;

    public GlitchMenu(FreestyleActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        this.glitchFilters = FilterManager.getInstance().getFilterCollection().getGlitchFilters();
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_freestyle_glitch_menu, null);

        // Looked up in the activity, not in mContentView. The seek bar is child 0 and the value
        // label is child 1.
        seekBarLayout = activity.findViewById(ResourceIdsPrimary.glitch_seekbar_layout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is ignored for a non-GlitchFilter item, and the label is left unchanged
                // as well.
                if (currentFilter instanceof GlitchFilter) {
                    ((GlitchFilter) currentFilter).setGlitchIntensity(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The current item is passed to the sticker view whatever its type.
                stickerView.setGlitchFilter(currentFilter);
            }
        });

        int space = DensityUtils.dp2px(activity, 2);
        glitchRecycler = mContentView.findViewById(ResourceIdsPrimary.glitch_recycler);
        glitchRecycler.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        glitchRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(activity, glitchFilters, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onGlitchSelected(int index, AdjustItem filter) {
                currentFilter = filter;
                // Every item past index 0 is assumed to be a GlitchFilter, because it is cast
                // without a check.
                if (index != 0) {
                    // a newly selected glitch starts at its default level
                    ((GlitchFilter) currentFilter).setGlitchIntensity(((GlitchFilter) currentFilter).getDefaultGlitchIntensity());
                    seekBar.setProgress(((GlitchFilter) currentFilter).getDefaultGlitchIntensity());
                    valueText.setText(String.valueOf(((GlitchFilter) currentFilter).getDefaultGlitchIntensity()));
                }
                stickerView.setGlitchFilter(currentFilter);
                // The slider stays hidden if the chosen item is not a GlitchFilter.
                showSeekBarLayout(true);
            }

            @Override
            public AdjustItem getSelectedGlitch() {
                return currentFilter;
            }
        });
        glitchRecycler.setAdapter(glitchAdapter);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        glitchAdapter.notifyThemeChanged();
    }

    @Override
    public void refreshData() {
        StickerItem stickerItem = stickerView.getCurrentSticker();
        StickerSource stickerSource = null;
        if (stickerItem instanceof FreestyleSticker) {
            stickerSource = ((FreestyleSticker) stickerItem).getOwner();
        }
        AdjustItem filter;
        if (stickerSource == null) {
            // Falls back to item 0, so the glitch list must not be empty.
            filter = stickerView.getGlitchFilter() != null ? stickerView.getGlitchFilter() : (AdjustItem) glitchFilters.get(0);
        } else {
            filter = stickerSource.getThirdParams() != null ? stickerSource.getThirdParams() : (AdjustItem) glitchFilters.get(0);
        }
        currentFilter = filter;
        glitchAdapter.refresh();
        // For a non-GlitchFilter item the slider and label keep whatever values they last had.
        if(currentFilter instanceof GlitchFilter) {
            valueText.setText(String.valueOf(((GlitchFilter) currentFilter).getGlitchIntensity()));
            seekBar.setProgress(((GlitchFilter) currentFilter).getGlitchIntensity());
        }
    }

    public void showSeekBarLayout(boolean show) {
        // Both conditions must hold: e.g. show=true with a non-GlitchFilter item still gives GONE.
        seekBarLayout.setVisibility(show && (currentFilter instanceof GlitchFilter) ? View.VISIBLE : View.GONE);
    }
}
