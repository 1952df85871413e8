/*
 * Panel for the border of the multi-fit image. A seek bar sets the border width and a horizontal
 * color list sets the border color. Each change is written straight to MultiFitConfigure and
 * followed by activity.refreshBorder(), so there is no pending state and no cancel. The color list
 * shows its selection by reading the configured border color back.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.ui.base.SimplePanel;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import config.MultiFitConfigure;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import recyclerdecor.SpaceItemDecoration;

import palette.ColorManager;

public class MultiFitBorderView extends SimplePanel {
    public CustomSeekBar seekBar;
    public RecyclerView recyclerView;
    public ColorAdapter adapter;
    public MultiFitActivity activity;
    public MultiFitConfigure configure;

    public MultiFitBorderView(final MultiFitActivity activity, final MultiFitConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        // Consumes all touches so they do not fall through to views under the panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBar = view.findViewById(ResourceIdsPrimary.border_seek_process);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic progress changes also write the width and
                // redraw the border.
                configure.setBorderWidth(progress);
                activity.refreshBorder();
            }
        });
        int px = DensityUtils.dp2px(activity, 16.0f);
        recyclerView = view.findViewById(ResourceIdsPrimary.border_recycler_view);
        recyclerView.setHasFixedSize(true);
        // 16dp is passed to the trailing spacing arguments of the decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, px, px));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColors(), new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                configure.setBorderColor(color);
                activity.refreshBorder();
                // Refreshing after storing the color redraws the list, and getSelectedColor then
                // marks the new color.
                adapter.refresh();
            }

            @Override
            public int getSelectedColor() {
                // Selection comes from the configure object, not a stored position, so it matches
                // the border color even when that color was set elsewhere.
                return configure.getBorderColor();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onThemeChanged() {
        // Base theme handling runs first, then the color list updates its own look.
        super.onThemeChanged();
        adapter.notifyThemeChanged();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsSecondary.panel_multifit_border;
    }
}
