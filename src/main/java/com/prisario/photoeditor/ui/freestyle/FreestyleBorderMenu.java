/*
 * A bottom menu panel that edits sticker borders through a close button, a seek bar for the border
 * ratio and a horizontal color list. On show it reads border state from the current sticker if
 * that is a FreestyleSticker, and otherwise from the sticker view's own border settings. It then
 * syncs the seek bar and scrolls the list to the matching color. Color taps and seek bar drags
 * write back to the sticker view. The second list entry hands off to the activity's color picker,
 * whose result comes back through setPickerColor.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.ColorNonePickerAdapter;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.evlalor.FreestyleSticker;
import com.evlalor.StickerView;

import recyclerdecor.SpaceItemDecoration;

import sticker.StickerItem;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class FreestyleBorderMenu extends MenuPanel implements OnSeekBarChangeListener {

    public FreestyleActivity activity;
    public StickerView stickerView;
    public CustomSeekBar seekBar;
    /**
     * Captured in show and read by the adapter callbacks; while it is null or not a
     * FreestyleSticker, those callbacks fall back to the sticker view's values.
     */
    public StickerItem currentSticker;

    public RecyclerView recyclerView;
    public CenterLayoutManager layoutManager;
    public ColorNonePickerAdapter colorAdapter;

    public FreestyleBorderMenu(FreestyleActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        // initView reads the inherited view field, so it relies on the superclass constructor
        // having set it up.
        initView();
    }

    @Override
    public int getHeight() {
        // A fixed 168dp panel height, converted to pixels for the device density.
        return DensityUtils.dp2px(activity, 168f);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.freestyle_border_menu;
    }

    public void initView() {
        ((ImageView) view.findViewById(ResourceIdsPrimary.menu_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any color picking is ended before the menu is hidden.
                activity.onColorPickerEnd();
                activity.hideMenu();
            }
        });

        seekBar = view.findViewById(ResourceIdsPrimary.border_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        recyclerView = view.findViewById(ResourceIdsPrimary.color_recycler_view);
        // The 16dp spacing is converted to pixels and passed to the item decoration.
        int padding = DensityUtils.dp2px(activity, 16f);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        colorAdapter = new ColorNonePickerAdapter(activity, new ColorNonePickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // position 0 removes the border, position 1 opens the color picker
                if (position == 0) {
                    activity.onColorPickerEnd();
                    // Color 0 means no border; here, in show and in setPickerColor the seek bar is
                    // enabled only for a nonzero color.
                    stickerView.setBorderColor(0, false);
                    seekBar.setEnabled(false);
                } else if (position == 1) {
                    activity.onColorPickerStart();
                    // Returns without refreshing; once the picker yields a color, setPickerColor
                    // applies it and refreshes the list.
                    return;
                } else {
                    activity.onColorPickerEnd();
                    // List colors pass false, while setPickerColor passes true for picker colors.
                    stickerView.setBorderColor(color, false);
                    seekBar.setEnabled(true);
                }
                colorAdapter.refresh();
            }

            @Override
            public int getSelectedColor() {
                // A FreestyleSticker's own border values take precedence over the sticker view's.
                if (currentSticker instanceof FreestyleSticker) {
                    return ((FreestyleSticker) currentSticker).getBorderColor();
                } else {
                    return stickerView.getBorderColor();
                }

            }

            @Override
            public boolean isNoneSelected() {
                if (currentSticker instanceof FreestyleSticker) {
                    return ((FreestyleSticker) currentSticker).isColorPicked();
                } else {
                    return stickerView.isPickerBorderColor();
                }
            }

            @Override
            public boolean isNoneEnabled() {
                if (currentSticker instanceof FreestyleSticker) {
                    // The none entry counts as enabled exactly when the border color is 0.
                    return ((FreestyleSticker) currentSticker).getBorderColor() == 0;
                } else {
                    return stickerView.getBorderColor() == 0;
                }
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user-driven changes are written, so programmatic setProgress calls that report
            // fromUser as false leave the ratio alone.
            stickerView.setBorderRatio(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        colorAdapter.notifyThemeChanged();
    }

    /**
     * For example, a picker color of 0 disables the seek bar and a nonzero one enables it; the
     * true flag marks the color as picked.
     */
    public void setPickerColor(int color) {
        seekBar.setEnabled(color != 0);
        stickerView.setBorderColor(color, true);
        colorAdapter.refresh();
    }

    @Override
    public void show() {
        currentSticker = stickerView.getCurrentSticker();
        // Computed before posting and kept final so the Runnable can capture it.
        final int position;
        if (currentSticker instanceof FreestyleSticker) {
            seekBar.setProgress(((FreestyleSticker) currentSticker).getBorderRatio());
            seekBar.setEnabled(((FreestyleSticker) currentSticker).getBorderColor() != 0);
            position = colorAdapter.findColorPosition(((FreestyleSticker) currentSticker).getBorderColor(), ((FreestyleSticker) currentSticker).isColorPicked());
        } else {
            seekBar.setProgress(stickerView.getBorderRatio());
            seekBar.setEnabled(stickerView.getBorderColor() != 0);
            position = colorAdapter.findColorPosition(stickerView.getBorderColor(), stickerView.isPickerBorderColor());
        }
        // Posting queues the scroll and refresh on the view's message queue, so they run after the
        // current work, such as laying out the newly shown panel.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // A fresh RecyclerView.State is passed for the scroll.
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                colorAdapter.refresh();
            }
        });
    }
}
