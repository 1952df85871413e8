/*
 * Lets the user tune collage padding, the space between cells and the corner radius with three
 * seek bars, and offers a reset to default values. All three bars follow the same cycle. Touch
 * start puts the CollageView into adjusting mode. User drags write the value into CollageConfig
 * and lay the collage out again. Touch end leaves adjusting mode and saves the final value to
 * AppSettings. The bars start from the saved settings, and refreshData hides the space and radius
 * rows when the current layout does not support them.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.collage.CollageConfig;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import editor.util.AppSettings;

public class CollageMarginPager extends BasePagerItem implements android.view.View.OnClickListener {
    /**
     * Each group shows or hides a whole row (label, bar and value) together in refreshData.
     */
    private Group groupSpace;
    private Group groupRadius;
    private CollageActivity activity;
    private CollageView collageView;
    private TextView tvPadding;
    private TextView tvSpace;
    private TextView tvRadius;
    private CustomSeekBar seekBarPadding;
    private CustomSeekBar seekBarSpace;
    private CustomSeekBar seekBarRadius;
    private View btnReset;

    public CollageMarginPager(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsSecondary.collage_margin_pager, null);
        btnReset = mContentView.findViewById(ResourceIdsPrimary.effect_padding_tv_reset);
        btnReset.setOnClickListener(this);
        groupSpace = (Group) mContentView.findViewById(ResourceIdsPrimary.effect_padding_group_space);
        groupRadius = (Group) mContentView.findViewById(ResourceIdsPrimary.effect_padding_group_radius);
        seekBarPadding = (CustomSeekBar) mContentView.findViewById(ResourceIdsPrimary.effect_padding_sbar_padding);
        seekBarSpace = (CustomSeekBar) mContentView.findViewById(ResourceIdsPrimary.effect_padding_sbar_space);
        seekBarRadius = (CustomSeekBar) mContentView.findViewById(ResourceIdsPrimary.effect_padding_sbar_radius);
        tvPadding = (TextView) mContentView.findViewById(ResourceIdsPrimary.effect_padding_tv_padding);
        tvSpace = (TextView) mContentView.findViewById(ResourceIdsPrimary.effect_padding_tv_space);
        tvRadius = (TextView) mContentView.findViewById(ResourceIdsPrimary.effect_padding_tv_radius);
        seekBarPadding.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Adjusting mode stays on from touch start until touch end; the three bars pair
                // these calls in the same way.
                CollageMarginPager.this.collageView.setAdjusting(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value label follows every progress change, but only user moves change
                // CollageConfig and trigger a layout.
                CollageMarginPager.this.tvPadding.setText(String.valueOf(progress));
                if (fromUser) {
                    CollageConfig.padding = progress;
                    CollageMarginPager.this.collageView.updateLayout();
                }
                // Rechecks the defaults after every change. For example, dragging padding from 5
                // to 6 shows the reset button.
                CollageMarginPager.this.setBtnResetVisibility();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CollageMarginPager.this.collageView.setAdjusting(false);
                // Saves only the final value, once per drag, rather than on every step.
                AppSettings.getInstance().setCollagePadding(seekBar.getProgress());
            }
        });
        // Set after the listener is attached, so if the bar reports this change, the label and
        // reset button update too. fromUser is false in that case, so CollageConfig is left as it
        // is.
        seekBarPadding.setProgress(AppSettings.getInstance().getCollagePadding());
        seekBarSpace.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CollageMarginPager.this.collageView.setAdjusting(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CollageMarginPager.this.tvSpace.setText(String.valueOf(progress));
                if (fromUser) {
                    CollageConfig.space = progress;
                    CollageMarginPager.this.collageView.updateLayout();
                }
                CollageMarginPager.this.setBtnResetVisibility();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CollageMarginPager.this.collageView.setAdjusting(false);
                AppSettings.getInstance().setCollageSpace(seekBar.getProgress());
            }
        });
        seekBarSpace.setProgress(AppSettings.getInstance().getCollageSpace());
        seekBarRadius.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CollageMarginPager.this.collageView.setAdjusting(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CollageMarginPager.this.tvRadius.setText(String.valueOf(progress));
                if (fromUser) {
                    CollageConfig.radius = progress;
                    CollageMarginPager.this.collageView.updateLayout();
                }
                CollageMarginPager.this.setBtnResetVisibility();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CollageMarginPager.this.collageView.setAdjusting(false);
                AppSettings.getInstance().setCollageRadius(seekBar.getProgress());
            }
        });
        seekBarRadius.setProgress(AppSettings.getInstance().getCollageRadius());
    }

    // the reset button is hidden while all values are at their defaults
    private void setBtnResetVisibility() {
        // Defaults are padding 5, space 15 and radius 0. All three must match for the button to
        // hide; for example, space 20 with the others at default shows it.
        boolean isDefault = CollageConfig.padding == 5 && CollageConfig.space == 15 && CollageConfig.radius == 0;
        // 4 is INVISIBLE, so the button keeps its space and the layout around it does not shift.
        btnReset.setVisibility(isDefault ? 4 : 0);
    }

    @Override
    public void onClick(View view) {
        // Each value goes into CollageConfig before its bar moves, so any progress callback
        // already sees the new value when it checks defaults. A single updateLayout at the end
        // then applies all three values.
        CollageConfig.padding = 5;
        seekBarPadding.setProgress(5);
        AppSettings.getInstance().setCollagePadding(5);
        CollageConfig.space = 15;
        seekBarSpace.setProgress(15);
        AppSettings.getInstance().setCollageSpace(15);
        CollageConfig.radius = 0;
        seekBarRadius.setProgress(0);
        AppSettings.getInstance().setCollageRadius(0);
        collageView.updateLayout();
    }

    @Override
    public void refreshData() {
        // Padding is always offered. The space and radius rows are VISIBLE (0) or GONE (8)
        // according to the current layout's support. This runs at construction and again through
        // the menu's refreshPages.
        groupSpace.setVisibility(collageView.getCollageLayout().isSpaceSupported() ? 0 : 8);
        groupRadius.setVisibility(collageView.getCollageLayout().isRadiusSupported() ? 0 : 8);
    }
}
