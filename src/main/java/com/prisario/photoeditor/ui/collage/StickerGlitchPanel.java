/*
 * Chooses a glitch effect for the selected bitmap sticker and tunes its intensity, writing through
 * sticker.setGlitchFilter. Its seek bar sits in the glitch container of the
 * CollageOverlayFilterView layout. currentFilter starts at the first glitch item. It is replaced
 * on each selection and by refreshData from the sticker's stored params, and mutated in place
 * while the bar moves. The sticker receives it on selection and on touch release; refreshData
 * reads from the currently selected bitmap sticker.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;

import filter.AdjustItem;
import glitch.GlitchFilter;
import recyclerdecor.SpaceItemDecoration;

import java.util.List;

public class StickerGlitchPanel extends BasePagerItem {

    public CollageActivity activity;
    public StickerView sticker;
    public FrameLayout seekBarLayout;
    public TextView valueText;
    public FilterSeekBar seekBar;
    public RecyclerView glitchList;
    public GlitchAdapter adapter;
    public AdjustItem currentFilter;
    public List<AdjustItem> glitchFilters;
    public CollageOverlayFilterView overlayFilterView;

    public StickerGlitchPanel(CollageActivity activity, StickerView sticker, CollageOverlayFilterView overlayFilterView) {
        super(activity);
        this.activity = activity;
        this.sticker = sticker;
        this.overlayFilterView = overlayFilterView;
        glitchFilters = FilterManager.getInstance().getFilterCollection().getGlitchFilters();
        // A default before any refresh, so adapter callbacks and showSeekBarLayout always see a
        // value.
        currentFilter = glitchFilters.get(0);
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.photoeditor_layout_adjust_recycler_view, null);
        // The glitch bar has its own container id in the overlay layout, apart from the colour
        // filter bar.
        seekBarLayout = overlayFilterView.getView().findViewById(R.id.fl_glitch_seek_bar_container);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress changes from code as well as from the user write the intensity, but
                // only while a GlitchFilter is chosen.
                if (currentFilter instanceof GlitchFilter) {
                    ((GlitchFilter) currentFilter).setGlitchIntensity(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The intensity already set during the drag reaches the sticker once, on release.
                sticker.setGlitchFilter(activity,sticker.getCurrentBitmapSticker(), currentFilter);
            }
        });

        // A 2 dp gap, converted to pixels for the screen density, spaces the items.
        int padding = DensityUtils.dp2px(activity, 2);
        glitchList = mContentView.findViewById(R.id.face_filter_list);
        glitchList.addItemDecoration(new SpaceItemDecoration(padding, true, false, padding, padding));
        glitchList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new GlitchAdapter(activity, glitchFilters, new GlitchAdapter.GlitchSelectListener() {
            @Override
            public void onGlitchSelected(int position, AdjustItem glitch) {
                currentFilter = glitch;
                // every item except the first one is a glitch effect; start it at its default intensity
                if (position != 0) {
                    ((GlitchFilter) currentFilter).setGlitchIntensity(((GlitchFilter) currentFilter).getDefaultGlitchIntensity());
                    // Bar and label are set to the same default, so filter, bar and text agree
                    // after a new pick.
                    seekBar.setProgress(((GlitchFilter) currentFilter).getDefaultGlitchIntensity());
                    valueText.setText(String.valueOf(((GlitchFilter) currentFilter).getDefaultGlitchIntensity()));
                }
                // Every selection is applied to the sticker, including the first item.
                sticker.setGlitchFilter(activity,sticker.getCurrentBitmapSticker(), currentFilter);
                showSeekBarLayout(true);
            }

            @Override
            public AdjustItem getSelectedGlitch() {
                return currentFilter;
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
        EraserSticker eraserSticker = sticker.getCurrentBitmapSticker();
        // A sticker with no stored third params falls back to the first glitch item.
        currentFilter = eraserSticker.getThirdParams() == null ? glitchFilters.get(0) : eraserSticker.getThirdParams();
        adapter.refresh();
        // Label and bar sync only for a GlitchFilter; otherwise they keep their earlier values.
        if (currentFilter instanceof GlitchFilter) {
            valueText.setText(String.valueOf(((GlitchFilter) currentFilter).getGlitchIntensity()));
            seekBar.setProgress(((GlitchFilter) currentFilter).getGlitchIntensity());
        }
    }

    public void showSeekBarLayout(boolean display) {
        // INVISIBLE rather than GONE keeps the bar's space in the overlay layout.
        seekBarLayout.setVisibility(display && currentFilter instanceof GlitchFilter ? View.VISIBLE : View.INVISIBLE);
    }


}
