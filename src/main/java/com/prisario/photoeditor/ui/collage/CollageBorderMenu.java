/*
 * Builds the collage border page, with a seek bar for the border ratio and a horizontal color
 * list, both reading and writing border state on the CollageView. The listener answers each of the
 * adapter's questions from the view, so calling the adapter's refresh redraws the selection from
 * the view's current values. A border color of 0 means no border. The seek bar is enabled only
 * while the color is nonzero, and initView, onColorSelected and setPickerColor each keep it in
 * step. initView builds every view before the inherited refreshData runs.
 */
package com.prisario.photoeditor.ui.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ColorNonePickerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import res.ResourceLayouts;

public class CollageBorderMenu extends BasePagerItem implements OnSeekBarChangeListener {

    public CollageActivity collageActivity;
    public CollageView collageView;
    public CustomSeekBar borderSeekBar;
    public RecyclerView colorRecyclerView;
    public ColorNonePickerAdapter colorAdapter;

    public CollageBorderMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.collageActivity = activity;
        this.collageView = collageView;
        initView();
        refreshData();
    }

    private void initView() {
        // Inflated with no parent, so the root's layout params are not applied here; the page's
        // root is kept in the inherited mContentView.
        mContentView = collageActivity.getLayoutInflater().inflate(ResourceLayouts.collage_border_menu_layout, null);
        borderSeekBar = mContentView.findViewById(ResourceIdsPrimary.border_seek_bar);
        // The seek bar starts from the view's stored ratio and is disabled while the color is 0,
        // the no-border value.
        borderSeekBar.setProgress(collageView.getBorderRatio());
        borderSeekBar.setEnabled(collageView.getBorderColor() != 0);
        borderSeekBar.setOnSeekBarChangeListener(this);
        colorRecyclerView = mContentView.findViewById(ResourceIdsPrimary.border_color_recycler);
        // 16dp converted to pixels, passed as both padding values of the decoration.
        int padding = DensityUtils.dp2px(collageActivity, 16);
        colorRecyclerView.setHasFixedSize(true);
        colorRecyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(collageActivity, RecyclerView.HORIZONTAL, false);
        colorRecyclerView.setLayoutManager(linearLayoutManager);
        // Every query reads the CollageView, so the adapter never keeps its own copy of the
        // selection.
        colorAdapter = new ColorNonePickerAdapter(collageActivity, new ColorNonePickerAdapter.OnColorSelectListener() {
            @Override
            public int getSelectedColor() {
                return collageView.getBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                return collageView.isPickerBorderColor();
            }

            @Override
            public boolean isNoneEnabled() {
                // The none entry counts as enabled exactly when no border color is set.
                return collageView.getBorderColor() == 0;
            }

            @Override
            public void onColorSelected(int type, int color) {
                // type 0 removes the border, type 1 starts the color picker
                if (type == 0) {
                    collageActivity.onColorPickerEnd();
                    collageView.setBorderColor(0, false);
                    borderSeekBar.setEnabled(false);
                } else if (type == 1) {
                    // Returns before the refresh, so the list stays as it was until a color
                    // arrives; setPickerColor applies a picked color with the flag set to true.
                    collageActivity.onColorPickerStart();
                    return;
                } else {
                    // Any other type is a plain swatch: it is stored with the flag false, which
                    // keeps it apart from picker colors that isNoneSelected reports through
                    // isPickerBorderColor.
                    collageActivity.onColorPickerEnd();
                    collageView.setBorderColor(color, false);
                    borderSeekBar.setEnabled(true);
                }
                // Makes the adapter re-read the callbacks above after the view has changed.
                colorAdapter.refresh();
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        colorAdapter.notifyThemeChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes set from code are also written to the view.
        collageView.setBorderRatio(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Applies a color from the color picker; a value of 0 disables the seek bar, as removing the
     * border does.
     */
    public void setPickerColor(int pickerColor) {
        borderSeekBar.setEnabled(pickerColor != 0);
        collageView.setBorderColor(pickerColor, true);
        colorAdapter.refresh();
    }
}
