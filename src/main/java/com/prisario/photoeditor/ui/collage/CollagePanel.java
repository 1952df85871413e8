/*
 * Edits the selected bitmap sticker of a collage: a seek bar sets its opacity as a percentage, and
 * a navigation bar opens crop, a cutout overlay or a filter overlay. The constructor stores the
 * activity and sticker view, then wires the views through initView. The cutout and filter overlays
 * are created on first click, kept in fields and pushed onto a PanelStack built over
 * panel_container. Back presses pop that stack before deselecting the sticker, and show re-syncs
 * the bar with the sticker's alpha.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.ui.base.PanelStack;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.EraserSticker;
import com.evlalor.StickerView;

import editor.util.ActionHelper;
import navigation.NavigationListener;

public class CollagePanel extends MenuPanel {

    public CollageActivity activity;
    public NavigationLayout navigation;
    public CustomSeekBar seekBar;
    public TextView valueText;
    public StickerView sticker;
    public PanelStack panelContainer;
    public CollageOverlayFilterView filterView;
    public CollageOverlayCutoutView cutoutView;

    /**
     * Ids 0, 1 and 2 open crop, cutout and filter; any other id does nothing, and so does any
     * click when no bitmap sticker is selected.
     */
    public final NavigationListener navigationListener = new NavigationListener() {
        @Override
        public void onNavigationClick(int id) {
            EraserSticker eraserSticker = sticker.getCurrentBitmapSticker();
            if (eraserSticker == null)
                return;
            if (id == 0) {
                // The crop screen gets the sticker's original path and its stored crop config
                // rather than its current bitmap.
                ActionHelper.openCrop(activity, 97, eraserSticker.getOriginalPath(), eraserSticker.getCropConfig());
            } else if (id == 1) {
                // Built once and reused, so later clicks show the same instance with whatever
                // state it kept.
                if (cutoutView == null) {
                    cutoutView = new CollageOverlayCutoutView(activity, sticker);
                }
                panelContainer.showPanel(cutoutView);
            } else if (id == 2) {
                if (filterView == null) {
                    filterView = new CollageOverlayFilterView(activity, sticker);
                }
                // open runs on every click, before the panel is shown, even when the instance is
                // reused.
                filterView.open(101);
                panelContainer.showPanel(filterView);
            }
        }
    };

    public final OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // The label follows every progress change, including the one set from show, while the
            // alpha is written only for user drags.
            valueText.setText(String.valueOf(progress));
            if (fromUser) {
                if (sticker.getCurrentBitmapSticker() != null) {
                    // progress is a percentage, the sticker alpha ranges from 0 to 255
                    sticker.getCurrentBitmapSticker().setAlpha((int) ((float) progress * 255 / 100f));
                    // With progress 50 the alpha above is (int) 127.5 = 127; invalidate redraws
                    // the view so the new alpha shows.
                    sticker.invalidate();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    };

    public CollagePanel(CollageActivity activity, StickerView sticker) {
        super(activity);
        this.activity = activity;
        this.sticker = sticker;
        // initView reads the inherited view field, so it has to run after the super constructor.
        initView();
    }

    @Override
    public int containerBgColor() {
        // A fully transparent container background.
        return 0x00000000;
    }

    @Override
    public int getContainerViewId() {
        return R.id.fragment_container;
    }

    @Override
    public int getHeight() {
        // MATCH_PARENT lets the panel fill the container's height.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.photoeditor_panel_collage;
    }

    public void initView() {
        seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        valueText = view.findViewById(R.id.text_value);
        navigation = view.findViewById(R.id.navigation);
        navigation.setOnNavigationClickListener(navigationListener);
        // The overlays opened from the navigation bar are stacked inside panel_container.
        panelContainer = new PanelStack((ViewGroup) view.findViewById(R.id.panel_container));
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isConsumeEvent() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // A popped overlay consumes the back press; only with an empty stack is the sticker
        // deselected and false returned, so the caller handles back itself.
        if (panelContainer.popPanel()) {
            return true;
        } else {
            sticker.setCurrentSticker(null);
            return false;
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // panelContainer is assigned only in initView; the guard skips it while still null.
        if (panelContainer != null)
            panelContainer.notifyThemeChanged();
    }

    @Override
    public void show() {
        EraserSticker eraserSticker = sticker.getCurrentBitmapSticker();
        // This inverts the percentage mapping: alpha 255 gives 100 and alpha 127 gives (int) 49.8
        // = 49.
        if (eraserSticker != null)
            seekBar.setProgress((int) ((float) eraserSticker.getAlpha() / 255 * 100));
        // If the filter overlay is on top when the panel is shown again, the whole stack is
        // cleared so the panel opens at its base menu.
        if (filterView != null && panelContainer.isCurrent(filterView)) {
            panelContainer.clearAll();
        }
    }

}
