/*
 * A bottom panel that sets the stitch view's border color and width. Color position 0 means no
 * border: it sets a transparent color and disables the width bar. Any other color is applied and
 * enables the width bar. Every change of the width bar goes straight to stitchView.setBorderRatio.
 * The close button hides the menu through the activity.
 */
package com.prisario.photoeditor.ui.stitch;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.ColorNoneAdapter;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import recyclerdecor.SpaceItemDecoration;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

public class StitchBorderMenu extends MenuPanel implements View.OnClickListener, OnSeekBarChangeListener {

    private RecyclerView mColorRecyclerView;
    private ColorNoneAdapter colorNoneAdapter;
    private CustomSeekBar seekBarBorder;
    private StitchActivity mActivity;
    private StitchView stitchView;
    private CenterLayoutManager centerLayoutManager;

    public StitchBorderMenu(StitchActivity baseActivity, StitchView stitchView) {
        super(baseActivity);
        this.mActivity = baseActivity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 152);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.layout_stitch_border_menu;
    }

    public void initView() {
        view.findViewById(ResourceIdsPrimary.border_menu_close).setOnClickListener(this);
        mColorRecyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.color_recycler);
        int spacing = DensityUtils.dp2px(mActivity, 16);
        mColorRecyclerView.setHasFixedSize(true);
        // Adds 16 dp of spacing around the color items.
        mColorRecyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, spacing, spacing));
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mColorRecyclerView.setLayoutManager(centerLayoutManager);
        colorNoneAdapter = new ColorNoneAdapter(mActivity, new ColorNoneAdapter.ColorNoneSelectListener() {

            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 is "no border", which also disables the width slider
                if (position == 0) {
                    stitchView.setBorderColor(Color.TRANSPARENT);
                    seekBarBorder.setEnabled(false);
                } else {
                    stitchView.setBorderColor(color);
                    seekBarBorder.setEnabled(true);
                }
                colorNoneAdapter.refresh();
            }

            @Override
            public int getSelectedColor() {
                return stitchView.getBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                return stitchView.getBorderColor() == Color.TRANSPARENT;
            }
        });
        mColorRecyclerView.setAdapter(colorNoneAdapter);
        seekBarBorder = (CustomSeekBar) view.findViewById(ResourceIdsPrimary.seek_bar_border);
        seekBarBorder.setOnSeekBarChangeListener(this);
        // The bar starts at the view's current border ratio and stays disabled until a color other
        // than none is picked.
        seekBarBorder.setProgress(stitchView.getBorderRatio());
        seekBarBorder.setEnabled(false);
    }


    @Override
    public void onClick(View v) {
        // Only registered on the close button, so every click here hides the menu.
        mActivity.hideMenu();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Applied on each progress change, not only when tracking stops.
        stitchView.setBorderRatio(value);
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
        colorNoneAdapter.notifyThemeChanged();
    }

}
