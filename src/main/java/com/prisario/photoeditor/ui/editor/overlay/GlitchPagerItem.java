/*
 * Provides the glitch page: a horizontal list of the collection's glitch filters whose selection
 * is applied at once to the first sticker of the shared StickerView. Only selections that are
 * GlitchFilter instances carry an intensity, so the seek bar in the menu's root view is shown,
 * synced and obeyed just for those. Picking any entry after the first restarts its intensity at
 * that filter's default. Slider moves re-apply the filter only on release.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.StickerView;
import com.evlalor.EraserSticker;
import recyclerdecor.SpaceItemDecoration;
import filter.AdjustItem;
import glitch.GlitchFilter;

import java.util.List;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class GlitchPagerItem extends BasePagerItem {
    public PhotoEditorActivity activity;
    public RecyclerView glitchRecycler;
    /**
     * The list is untyped; entries are cast to AdjustItem, and every entry but the first is cast
     * to GlitchFilter when picked.
     */
    public List glitchFilters;
    public GlitchAdapter glitchAdapter;


    public AdjustItem filterValue;


    public StickerView stickerView;
    public FrameLayout seekBarLayout;
    public FilterSeekBar seekBar;
    public TextView valueText;
    public View rootView;


    public GlitchPagerItem(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.rootView = rootView;
        this.stickerView = stickerView;
        this.glitchFilters = FilterManager.getInstance().getFilterCollection().getGlitchFilters();
        // Defaults to the first entry before initView, so filterValue is set before any listener
        // can read it.
        filterValue = (AdjustItem) glitchFilters.get(0);
        initView();
        refreshData();
    }

    @Override
    public void refreshData() {
        EraserSticker eraserSticker = (EraserSticker) stickerView.getStickers().get(0);
        // A sticker without stored glitch params falls back to the first entry.
        filterValue = eraserSticker.getThirdParams() == null ? (AdjustItem) glitchFilters.get(0) : eraserSticker.getThirdParams();
        glitchAdapter.refresh();

        // Only a GlitchFilter has an intensity, so the number and bar are synced just in that
        // case.
        if (filterValue instanceof GlitchFilter) {
            valueText.setText(String.valueOf(((GlitchFilter) filterValue).getGlitchIntensity()));
            seekBar.setProgress(((GlitchFilter) filterValue).getGlitchIntensity());
        }

    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layoutGlitchPager, null);
        seekBarLayout = rootView.findViewById(ResourceIdsPrimary.glitchSeekBarLayout);
        valueText = (TextView) seekBarLayout.getChildAt(1);

        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider moves are ignored unless the selection is a GlitchFilter; the sticker
                // itself is updated only on release.
                if (filterValue instanceof GlitchFilter) {
                    ((GlitchFilter) filterValue).setGlitchIntensity(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stickerView.setGlitchFilter(activity, (EraserSticker) stickerView.getStickers().get(0), filterValue);
            }
        });

        glitchRecycler = mContentView.findViewById(ResourceIdsPrimary.glitchRecycler);
        int spaceSize = DensityUtils.dp2px(activity, 2f);
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(spaceSize, true, false, spaceSize, spaceSize);
        glitchRecycler.addItemDecoration(spaceDecoration);
        glitchRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(activity, glitchFilters, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onGlitchSelected(int pos, AdjustItem adjustItem) {
                filterValue = adjustItem;
                // Position 0 skips the intensity reset and the casts. Any other position is cast
                // to GlitchFilter and restarts at its default intensity, with the bar and text
                // matched to it.
                if (pos != 0) {
                    ((GlitchFilter) filterValue).setGlitchIntensity(((GlitchFilter) filterValue).getDefaultGlitchIntensity());
                    seekBar.setProgress(((GlitchFilter) filterValue).getDefaultGlitchIntensity());
                    valueText.setText(String.valueOf(((GlitchFilter) filterValue).getDefaultGlitchIntensity()));
                }
                // Applied as soon as an entry is picked, unlike slider changes, which wait for
                // release.
                stickerView.setGlitchFilter(activity, (EraserSticker) stickerView.getStickers().get(0), filterValue);
                showSeekBarLayout(true);
            }

            @Override
            public AdjustItem getSelectedGlitch() {
                return filterValue;
            }
        });
        glitchRecycler.setAdapter(glitchAdapter);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        glitchAdapter.notifyThemeChanged();
    }

    public void showSeekBarLayout(boolean visible) {
        // The bar appears only for a GlitchFilter selection; any other selection hides it even
        // when visible is true.
        if (visible && filterValue instanceof GlitchFilter) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

}
